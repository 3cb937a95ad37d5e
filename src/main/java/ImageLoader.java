import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads an image resource of the program.
 */
public final class ImageLoader {

    /**
     * Returns the image at the resource path, or throws when it cannot be read.
     */
    public static Image load(String path) throws IOException {
        // A missing or undecodable resource reaches the caller as the IOException from
        // createImage.
        return Image.createImage(path);
    }
}
