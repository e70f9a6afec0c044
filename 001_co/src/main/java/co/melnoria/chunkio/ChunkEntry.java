package co.melnoria.chunkio;

/** An entry of the chunk index: where a chunk lies in the file, and its CRC32 (0 when not checked). */
final class ChunkEntry {
    final long offset;
    final long size;
    final long crc;

    ChunkEntry(long offset, long size, long crc) {
        this.offset = offset;
        this.size = size;
        this.crc = crc;
    }
}
