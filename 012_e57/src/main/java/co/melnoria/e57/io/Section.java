package co.melnoria.e57.io;

/***
 * Entry of the section table: where the compressed data of one row lies in the file.
 */
public final class Section {
    // ULONG	offset of the compressed row, 0 when the row is empty
    protected final int offset;
    // ULONG	length of the compressed row
    protected final int length;

    // the leading USHORT of the entry is not used
    protected Section(short unused, int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
