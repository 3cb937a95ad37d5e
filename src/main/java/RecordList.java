import javax.microedition.rms.RecordStore;

/**
 * A list of text entries kept in the phone's record store of the given name, one record per
 * entry, with record ids 1..n.
 */
public final class RecordList {

    private RecordStore store;

    /**
     * Opens, or creates, the record store of that name; the caller keeps its entries to ids 1..n.
     */
    public RecordList(String name, int n) {
        try {
            // Passing true creates the store on first run, so a new install starts with an empty
            // list rather than failing.
            store = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            // Every failure, a full store included, reaches the caller as this unchecked
            // exception, without the original cause.
            throw new RuntimeException("RecordList::open() failed");
        }
    }

    /**
     * Writes the entry with that id, adding records up to it where the store holds fewer.
     */
    public void setEntry(String text, int id) {
        try {
            // Encoded as UTF-8 so names with accented letters read back unchanged through
            // getEntry.
            byte[] data = text.getBytes("UTF-8");
            // RMS gives ids 1, 2, 3... in the order records are added, so padding until the count
            // reaches id makes id a valid record. Example: with 2 records, setEntry(s, 5) adds ids
            // 3, 4 and 5 empty, then writes 5.
            while (store.getNumRecords() < id) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(id, data, 0, data.length);
        } catch (Exception e) {
            throw new RuntimeException("RecordList::setEntry() failed");
        }
    }

    public String getEntry(int id) {
        try {
            byte[] data = store.getRecord(id);
            // A record added empty reads back as null, shown here as the empty string.
            return data == null ? "" : new String(data, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("RecordList::getEntry() failed");
        }
    }

    /**
     * Writes the values to ids 1..values.length.
     */
    public void setValues(int[] values) {
        for (int i = 0; i < values.length; i++) {
            // Stored as decimal text; records past values.length keep whatever they held.
            setEntry(String.valueOf(values[i]), i + 1);
        }
    }

    /**
     * Reads back every entry held as a number.
     */
    public int[] getValues() {
        int[] values = new int[size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.parseInt(getEntry(i + 1));
        }
        return values;
    }

    /**
     * The number of records the store holds.
     */
    public int size() {
        try {
            return store.getNumRecords();
        } catch (Exception e) {
            throw new RuntimeException("RecordList::size() failed");
        }
    }
}
