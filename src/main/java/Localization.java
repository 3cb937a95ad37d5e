/**
 * Every text the screens draw, in three languages: 0 English, 1 Spanish, 2 Brazilian Portuguese.
 * The fields hold English until setLanguage picks another language, because the canvas is built
 * before TwentyOne sets the language.
 */
public final class Localization {

    /**
     * The language last set; the options screen of a "multi" build steps it and sets it again.
     */
    public static int currentLanguage = 0;

    // First screens: the language choice of a "multi" build (each language under its own name),
    // the sound prompt, the story and its closing text.
    public static String languageEnglish, languageSpanish, languagePortuguese, introText, storyText, storyEndText;
    // Main menu rows and the exit question.
    public static String menuPlay, menuHighScores, menuOptions, menuHelp, menuAbout, menuQuit, quitQuestion;
    // Soft key labels; defaultName and noActionLabel stand over a key that does nothing.
    public static String defaultName, noActionLabel, chooseLabel, backLabel, startLabel, skipLabel, nextLabel;
    /**
     * These continue the soft key labels. Several repeat another label's words (selectLabel
     * matches chooseLabel, helpBackLabel matches backLabel, menuLabel matches startLabel) but are
     * separate fields, so rewording one leaves the screens that use the other unchanged.
     */
    public static String yesLabel, noLabel, okLabel, cancelLabel, resumeLabel, selectLabel, helpBackLabel, menuLabel;
    // Play intro and table-size choice.
    public static String playText, levelsTitle, levelSuffix;
    // High scores and name entry.
    public static String scoreTitle, scorePrefix, enterHint, blank;
    // Options.
    public static String optionsTitle, softKeysLabel, swappedLabel, normalLabel, languageLabel, soundLabel;
    // Help pages and about.
    public static String helpTitle, helpPageTitle0, helpPageText0, helpPageTitle1, helpPageText1, helpPageTitle2, helpPageText2;
    /**
     * aboutPrefix ends in "version " and aboutSuffix starts with ". ", so a version string placed
     * between them reads as one sentence.
     */
    public static String aboutTitle, aboutPrefix, aboutSuffix;
    // End scene and pause screen.
    public static String endDefaultMsg, endBestMsg, endEscapeMsg, pausedTitle, pausedHint;
    // The card table and its pause and options menus.
    public static String creditsLabel, betLabel, betSuffix, cardsLabel, cardsSuffix, resultText, endText;
    /**
     * The three bet choices of a round, then the two moves of hand 1 when auto play is off.
     */
    public static String betThreeQuartersText, betQuarterText, noBetText, hitText, standText;
    /**
     * autoPlayOnText and autoPlayOffText are the two states of one menu row, and the row shows
     * whichever matches the setting.
     */
    public static String menuTitle, restartText, autoPlayOnText, autoPlayOffText, quitText, pauseMenuHint;
    /**
     * helpBody is the card table's own help, shorter than the three help pages of the main menu.
     */
    public static String helpItemText, soundText, mainMenuText, optionsMenuHint, helpBody;

    static {
        // Runs when the class is first used, so every field holds English before any screen reads
        // it. Without this call the texts would be null until TwentyOne picks a language.
        setLanguage(0);
    }

    /**
     * Switches every text to the language given (0 English, 1 Spanish, 2 Brazilian Portuguese)
     * and records it in currentLanguage.
     */
    public static void setLanguage(int language) {
        // Stored before the texts change, so currentLanguage always names the language the fields
        // are filled in once this returns.
        currentLanguage = language;
        int l = language;
        // The three language names stay the same in every language. Each language is then shown
        // under its own name, and a player can find theirs whatever language is current.
        languageEnglish = "English";
        languageSpanish = "Espa\u00f1ol";
        languagePortuguese = "Portugu\u00eas";
        // Each text goes through pick, so a language number other than 1 or 2 leaves these fields
        // in English.
        introText = pick(l, "Enable sound?", "¿Activar sonido?", "Ativar o som?");
        // The 1000 starting credits are written into this text and into storyEndText. They are not
        // read from any field, so a change to the starting credits has to be made in these strings
        // too.
        storyText = pick(l, "The lights of the old casino never go out, and neither does the card table at the back. Tonight you walk in with 1000 credits and one plan: beat the dealer at twenty-one. Take a seat, choose how many hands to play and watch the cards fall. Hand 1 is yours; the others play by the house rules. Leave richer than you came.",
                "Las luces del viejo casino nunca se apagan, y tampoco la mesa de cartas del fondo. Esta noche entras con 1000 créditos y un plan: vencer a la banca al veintiuno. Siéntate, elige cuántas manos jugar y mira caer las cartas. La mano 1 es tuya; las demás juegan según las reglas de la casa. Sal más rico de lo que llegaste.",
                "As luzes do velho cassino nunca se apagam, e a mesa de cartas lá no fundo também não. Esta noite você entra com 1000 créditos e um plano: vencer a banca no vinte e um. Sente-se, escolha quantas mãos jogar e veja as cartas caírem. A mão 1 é sua; as outras jogam pelas regras da casa. Saia mais rico do que entrou.");
        storyEndText = pick(l, "You start with 1000 credits. Press 5 to enter the casino.", "Empiezas con 1000 créditos. Pulsa 5 para entrar en el casino.", "Você começa com 1000 créditos. Aperte 5 para entrar no cassino.");
        menuPlay = pick(l, "Play", "Jugar", "Jogar");
        menuHighScores = pick(l, "High scores", "Récords", "Recordes");
        menuOptions = pick(l, "Options", "Opciones", "Opções");
        menuHelp = pick(l, "Help", "Ayuda", "Ajuda");
        menuAbout = pick(l, "About", "Acerca de", "Sobre");
        menuQuit = pick(l, "Quit", "Salir", "Sair");
        quitQuestion = pick(l, "Quit the game?", "¿Salir del juego?", "Sair do jogo?");
        // Empty in every language. These two stand over soft keys that do nothing, so those keys
        // show no label.
        defaultName = "";
        noActionLabel = "";
        chooseLabel = pick(l, "Select", "Elegir", "Escolher");
        backLabel = pick(l, "Back", "Atrás", "Voltar");
        // startLabel reads "Menu", not "Start", in all three languages.
        startLabel = pick(l, "Menu", "Menú", "Menu");
        skipLabel = pick(l, "Skip", "Saltar", "Pular");
        nextLabel = pick(l, "Next", "Siguiente", "Próximo");
        yesLabel = pick(l, "Yes", "Sí", "Sim");
        noLabel = pick(l, "No", "No", "Não");
        okLabel = pick(l, "OK", "OK", "OK");
        // cancelLabel reads "Clear", matching a key that erases typed text rather than cancelling.
        cancelLabel = pick(l, "Clear", "Borrar", "Apagar");
        resumeLabel = pick(l, "Resume", "Continuar", "Continuar");
        selectLabel = pick(l, "Select", "Elegir", "Escolher");
        helpBackLabel = pick(l, "Back", "Atrás", "Voltar");
        menuLabel = pick(l, "Menu", "Menú", "Menu");
        // The rules stated here match Hand.evaluate, which takes another card only while the total
        // is below 16. If that limit changes, this text and helpPageText0 must change with it.
        playText = pick(l, "Cards 2 to 9 count their face value, 10, J, Q and K count 10, and the ace counts 11 or 1. Come closer to 21 than the dealer without going over; the dealer draws below 16. Bet three quarters or a quarter of your credits on hand 1, or play a free game. A winning bet pays twice the stake.",
                "Las cartas del 2 al 9 valen su número; el 10, la J, la Q y la K valen 10, y el as vale 11 o 1. Acércate más a 21 que la banca sin pasarte; la banca pide carta por debajo de 16. Apuesta tres cuartos o un cuarto de tus créditos en la mano 1, o juega gratis. Una apuesta ganadora paga el doble de lo apostado.",
                "As cartas de 2 a 9 valem o próprio número; 10, J, Q e K valem 10, e o ás vale 11 ou 1. Chegue mais perto de 21 do que a banca sem estourar; a banca compra carta abaixo de 16. Aposte três quartos ou um quarto dos seus créditos na mão 1, ou jogue grátis. Uma aposta vencedora paga o dobro do valor apostado.");
        levelsTitle = pick(l, "Hands", "Manos", "Mãos");
        // The leading space lets the suffix follow a number directly: "3" + " hand(s)" gives "3
        // hand(s)".
        levelSuffix = pick(l, " hand(s)", " mano(s)", " mão(s)");
        scoreTitle = pick(l, "High scores", "Récords", "Recordes");
        // The same in every language, so scores show as "$" followed by the number.
        scorePrefix = "$";
        // The hint's "# switches case" matches InputItem.charTable, whose first table holds
        // capitals and whose second holds small letters.
        enterHint = pick(l, "New high score! Type your name on the keypad; # switches case, OK saves.", "¡Nuevo récord! Escribe tu nombre con el teclado; # cambia entre mayúsculas y minúsculas, OK guarda.", "Novo recorde! Digite seu nome no teclado; # alterna entre maiúsculas e minúsculas, OK salva.");
        // Holds a word rather than an empty string in every language.
        blank = pick(l, "Unknown", "Desconocido", "Desconhecido");
        optionsTitle = pick(l, "Options", "Opciones", "Opções");
        softKeysLabel = pick(l, "Soft keys", "Teclas", "Teclas");
        swappedLabel = pick(l, "Swapped", "Invertidas", "Invertidas");
        normalLabel = pick(l, "Normal", "Normales", "Normais");
        languageLabel = pick(l, "Language", "Idioma", "Idioma");
        soundLabel = pick(l, "Sound", "Sonido", "Som");
        helpTitle = pick(l, "Help", "Ayuda", "Ajuda");
        helpPageTitle0 = pick(l, "Rules", "Reglas", "Regras");
        // States that both busting is not a dealer win. helpPageText2 agrees, saying the stake
        // comes back in that case.
        helpPageText0 = pick(l, "Each hand is dealt up to five cards. Cards 2 to 9 count their face value, tens and faces count 10, an ace 11 or 1. A hand over 21 is bust. The dealer draws while below 16 and wins every tie except when both bust.",
                "Cada mano recibe hasta cinco cartas. Las cartas del 2 al 9 valen su número, los dieces y las figuras valen 10, y el as 11 o 1. Una mano que supera 21 se pasa. La banca pide carta mientras tenga menos de 16 y gana todos los empates, salvo cuando ambos se pasan.",
                "Cada mão recebe até cinco cartas. As cartas de 2 a 9 valem o próprio número, os dez e as figuras valem 10, e o ás 11 ou 1. Uma mão acima de 21 estoura. A banca compra carta enquanto tiver menos de 16 e vence todos os empates, exceto quando os dois estouram.");
        helpPageTitle1 = pick(l, "Keys", "Teclas", "Teclas");
        // Names keys by their keypad digits (4 and 6, 5, 2 and 8) as well as by direction.
        helpPageText1 = pick(l, "Left and right (4 and 6) change a choice, 5 or the left soft key confirms it, and the right soft key opens the menu or goes back. Up and down (2 and 8) scroll texts like this one.",
                "Izquierda y derecha (4 y 6) cambian una opción, 5 o la tecla de selección izquierda la confirman, y la tecla de selección derecha abre el menú o vuelve atrás. Arriba y abajo (2 y 8) desplazan textos como este.",
                "Esquerda e direita (4 e 6) mudam uma opção, 5 ou a tecla de seleção esquerda a confirma, e a tecla de seleção direita abre o menu ou volta. Para cima e para baixo (2 e 8) rolam textos como este.");
        helpPageTitle2 = pick(l, "Bets", "Apuestas", "Apostas");
        // A win paying twice the stake, as in playText: a 250 credit stake returns 500.
        helpPageText2 = pick(l, "Before each round choose a bet on hand 1: three quarters or a quarter of your credits, or a free game. A win pays twice the stake, a loss takes it, and when both bust the stake comes back. With no credits left the night is over.",
                "Antes de cada ronda, elige una apuesta para la mano 1: tres cuartos o un cuarto de tus créditos, o jugar gratis. Si ganas, cobras el doble de lo apostado; si pierdes, pierdes la apuesta, y si ambos se pasan, se te devuelve. Cuando no te quedan créditos, la noche ha terminado.",
                "Antes de cada rodada, escolha uma aposta para a mão 1: três quartos ou um quarto dos seus créditos, ou jogar grátis. Uma vitória paga o dobro do valor apostado, uma derrota leva a aposta, e quando os dois estouram a aposta é devolvida. Sem créditos, a noite acaba.");
        aboutTitle = pick(l, "About", "Acerca de", "Sobre");
        // The product name stays untranslated; only the word for version changes.
        aboutPrefix = pick(l, "TwentyOne, version ", "TwentyOne, versión ", "TwentyOne, versão ");
        aboutSuffix = pick(l, ". A game of blackjack against the house: beat the dealer and write your name in the high scores.", ". Un juego de blackjack contra la casa: vence a la banca y escribe tu nombre en los récords.", ". Um jogo de blackjack contra a casa: vença a banca e escreva seu nome nos recordes.");
        endDefaultMsg = pick(l, "The night is over.", "La noche ha terminado.", "A noite acabou.");
        endBestMsg = pick(l, "You leave the casino with more credits than you brought. The dealer tips his hat: tonight the table was yours.", "Sales del casino con más créditos de los que trajiste. El crupier se quita el sombrero: esta noche la mesa fue tuya.", "Você sai do cassino com mais créditos do que trouxe. O crupiê tira o chapéu para você: esta noite a mesa foi sua.");
        endEscapeMsg = pick(l, "You slip out of the casino with what is left of your credits. Luck may be kinder another night.", "Te escabulles del casino con lo que queda de tus créditos. Quizá la suerte sea más amable otra noche.", "Você escapa do cassino com o que sobrou dos seus créditos. Quem sabe a sorte seja mais gentil em outra noite.");
        pausedTitle = pick(l, "Paused", "Pausa", "Pausado");
        pausedHint = pick(l, "Press 5 to continue", "Pulsa 5 para continuar", "Aperte 5 para continuar");
        // Ends in ": " so a number can be appended directly: "Credits: " + 1000 gives "Credits:
        // 1000".
        creditsLabel = pick(l, "Credits: ", "Créditos: ", "Créditos: ");
        // betLabel and betSuffix wrap the stake: "Bet: " + 250 + " cr" gives "Bet: 250 cr".
        betLabel = pick(l, "Bet: ", "Apuesta: ", "Aposta: ");
        betSuffix = pick(l, " cr", " cr", " cr");
        // Split around the number because word order differs. The same count of 30 reads "Cards:
        // 30 left", "Quedan 30 cartas" and "Restam 30 cartas".
        cardsLabel = pick(l, "Cards: ", "Quedan ", "Restam ");
        cardsSuffix = pick(l, " left", " cartas", " cartas");
        // resultText and endText are the two outcomes shown for a hand.
        resultText = pick(l, "You win!", "¡Ganaste!", "Vitória!");
        endText = pick(l, "Hand lost", "Mano perdida", "Mão perdida");
        // The fractions are written as digits, identical in every language; only the verb is
        // translated.
        betThreeQuartersText = pick(l, "Bet 3/4", "Apostar 3/4", "Apostar 3/4");
        betQuarterText = pick(l, "Bet 1/4", "Apostar 1/4", "Apostar 1/4");
        noBetText = pick(l, "Free game", "Jugar gratis", "Jogar grátis");
        hitText = pick(l, "Hit", "Pedir", "Pedir");
        standText = pick(l, "Stand", "Plantarse", "Parar");
        menuTitle = pick(l, "Menu", "Menú", "Menu");
        restartText = pick(l, "Restart", "Reiniciar", "Reiniciar");
        // Spanish and Portuguese shorten "auto play" to a single word so the row stays short.
        autoPlayOnText = pick(l, "Auto play: on", "Automático: sí", "Automático: sim");
        autoPlayOffText = pick(l, "Auto play: off", "Automático: no", "Automático: não");
        quitText = pick(l, "Quit", "Salir", "Sair");
        // pauseMenuHint and optionsMenuHint label the soft keys of the table's pause and options
        // menus.
        pauseMenuHint = pick(l, "More", "Más", "Mais");
        helpItemText = pick(l, "Help", "Ayuda", "Ajuda");
        soundText = pick(l, "Sound", "Sonido", "Som");
        mainMenuText = pick(l, "Main menu", "Menú principal", "Menu principal");
        optionsMenuHint = pick(l, "Back", "Atrás", "Voltar");
        helpBody = pick(l, "Hand 1 is yours. With auto play off you choose hit or stand; with it on, hand 1 plays by itself. Up and down scroll this text.",
                "La mano 1 es tuya. Con el juego automático desactivado eliges pedir o plantarte; si está activado, la mano 1 juega sola. Arriba y abajo desplazan este texto.",
                "A mão 1 é sua. Com o jogo automático desligado, você escolhe pedir ou parar; com ele ligado, a mão 1 joga sozinha. Para cima e para baixo rolam este texto.");
    }

    /**
     * Chooses one of the three texts by language number. Only 1 and 2 select a translation; 0 and
     * any other value fall through to English, so pick(3, ...) returns the English text.
     */
    private static String pick(int language, String english, String spanish, String portuguese) {
        if (language == 1) {
            return spanish;
        }
        // Reached for every language except 1: 2 gives Portuguese and anything else gives English.
        return language == 2 ? portuguese : english;
    }
}
