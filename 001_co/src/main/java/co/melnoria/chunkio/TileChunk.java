package co.melnoria.chunkio;

import java.io.IOException;
import java.nio.ByteBuffer;

/** A chunk of a VPZ file composed of rectangular data tiles. Allows to access the data by reading the file. */
final class TileChunk {

/* variables */

    private VpzReader reader;
    private TileCache tileCache;
    private String chunkName;
    private long chunkOffset;
    private long[] tileOffsets;
    private int[] tileSizes;
    private long[] tileCrcs;


/* methods */

    /** Open a chunk. This reads the tile table but no tile data yet.
     * @param chunkName The chunk name. */
    TileChunk(VpzReader reader, String chunkName) throws IOException {
        this.reader = reader;
        this.tileCache = new TileCache(this, 16, 0.75F, true);
        this.chunkName = chunkName;
        ChunkEntry chunk = reader.chunks.get(chunkName);
        chunkOffset = chunk.offset;
        int tileCount = reader.tileRows * reader.tileCols;
        // Each tile table entry is 16 bytes: an 8-byte offset, a 4-byte size and a 4-byte CRC. The
        // shift is done in long, so 12 tiles read 192 bytes without int overflow.
        ByteBuffer buf = reader.readBytes(chunkOffset, (long)tileCount << 4);
        tileOffsets = new long[tileCount];
        tileSizes = new int[tileCount];
        tileCrcs = new long[tileCount];
        for(int i = 0; i < tileCount; i++) {
            tileOffsets[i] = buf.getLong();
            tileSizes[i] = buf.getInt();
            tileCrcs[i] = buf.getInt() & 0xFFFFFFFFL; // convert to unsigned
            // Tile offsets are relative to the chunk start, and every tile must end inside the
            // chunk, so a bad table fails when the chunk is opened, not when a tile is read.
            if(tileSizes[i] < 0 || tileOffsets[i] + tileSizes[i] > chunk.size) throw
                new VpzFormatException("tile " + i + " outside chunk " + chunkName);
        }
    }

    /** Get a tile's data. The data is cached for improved performance. 
     * @param index The tile number, starting from 0. 
     * @return The data as a two-dimensional array of 32-bit integers, or null for an empty tile. */
    final int[][] readTile(int index) throws IOException {
        if(tileSizes[index] == 0) return null; // empty tile
        int[][] tile;
        if((tile = tileCache.get(index)) != null) return tile; // tile is already in the cache
        byte[] data = reader.readBytes(chunkOffset + tileOffsets[index], tileSizes[index]).array();
        // The CRC is checked before caching, so a corrupt tile is never stored and each later call
        // reads and fails again.
        if(Chunks.crc32(data) != tileCrcs[index]) throw
            new VpzFormatException("wrong CRC in tile " + index + " of chunk " + chunkName);
        // Tiles are numbered row by row, and edge tiles are clipped. With 100 azimuth samples and
        // sampleCount 32, column 3 is 100 - 96 = 4 samples wide.
        int tileRow = index / reader.tileCols, tileCol = index % reader.tileCols;
        int rectWidth = Math.min(reader.settings.sampleCount, 
            reader.settings.mapping.azimuthCount - tileCol * reader.settings.sampleCount);
        int rectHeight = Math.min(reader.settings.sampleCount, 
            reader.settings.mapping.elevationCount - tileRow * reader.settings.sampleCount);
        // The RNGE chunk decodes to a single band whose sample size comes from the depth encoding;
        // every other chunk decodes to two bands.
        if("RNGE".equals(chunkName)) tile = new int[][] {
            GridDecoder.decodeRaster(data, rectWidth, rectHeight, reader.settings.depthEncoding.getSize())};
        else tile = GridDecoder.decodeTwoBands(data, rectWidth, rectHeight);
        reader.fileOffset++;
        tileCache.put(index, tile);
        return tile;
    }
}
