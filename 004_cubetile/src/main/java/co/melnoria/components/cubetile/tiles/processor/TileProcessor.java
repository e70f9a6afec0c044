package co.melnoria.components.cubetile.tiles.processor;

import co.melnoria.components.cubetile.CubeFaceMap;
import co.melnoria.components.cubetile.tiles.Grid;
import co.melnoria.components.cubetile.tiles.GridCell;
import co.melnoria.components.cubetile.tiles.ImageSize;
import co.melnoria.components.cubetile.tiles.Tile;
import co.melnoria.components.cubetile.tiles.TileArea;
import co.melnoria.components.shared.images.ImageSizeReader;
import co.melnoria.components.shared.images.ImageWriter;
import co.melnoria.components.shared.io.IOService;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

public class TileProcessor {

    /**
     * Used when the request gives no tile size.
     */
    public static final int DEFAULT_TILE_SIZE = 256;
    public static final String IMAGE_PROPERTIES_NAME = "ImageProperties.json";
    /**
     * Written into the properties file as tilerVersion.
     */
    public static final int TILER_VERSION = 2;

    /** Quality used when encoding the lower zoom levels to JPEG (0.0 - 1.0). */
    private static final float JPEG_QUALITY = 0.75f;

    /**
     * Approximate in-memory cost of processing one face pixel.
     */
    private static final long BYTES_PER_FACE_PIXEL = 16L;

    public static final String IMAGE_PROPERTIES_NODE =  "{"
        + "\"cubeSize\": %d, "
        + "\"tileSize\": %d, "
        + "\"zoomLevels\": %d, "
        + "\"numTiles\": %d, "
        + "\"tilerVersion\": %d"
        + "}";

    private int tileSize = DEFAULT_TILE_SIZE;
    private CubeFaceMap cubeFaceMap;
    private int maxZoom,  numTiles;
    private List<ImageSize> imagesSize = null;
    private List<Grid> grids = null;
    private List<Tile[][]> tilesMatrix = null;

    private Path propertiesPath;
    private String properties;

    public TileProcessor(final CubeFaceMap cubeFaceMap) {
        this.cubeFaceMap =  cubeFaceMap;
    }

    /**
     * Order matters. The folder is cleaned and created first because the properties file lives in
     * it. buildContext sets maxZoom and numTiles before createProperties formats them. The
     * properties file is written only once every face has succeeded, since any failure throws
     * before it.
     */
    public void buildTiles() throws IOException {
        initializeTilesPath();
        buildContext();
        createProperties();
        doBuildTiles();
        writeImageProperties();
    }

    /**
     * Builds the faces in parallel.
     * Each face builds its tile set independently, writing to its own output files. The number of
     * faces processed at once ({@link #faceThreads()}) is the memory-bounded parallelism degree:
     * capping it — rather than handing every face to a separate thread at once — keeps the total
     * working set within the heap.
     *
     * @throws IOException
     *     If a face image cannot be read, has an unsupported format, or a tile cannot be written.
     *     When several faces fail, the failure of the first face in submission order is rethrown.
     */
    private void doBuildTiles() throws IOException {
        ExecutorService pool = Executors.newFixedThreadPool(faceThreads());
        try {
            List<Future<?>> results = new ArrayList<>();
            // Faces are awaited in the key set's iteration order.
            for (CubeFaceMap.Face face : cubeFaceMap.getFacePathMap().keySet()) {
                results.add(pool.submit(() -> {
                    buildFaceTiles(face);
                    return null;
                }));
            }
            for (Future<?> result : results) {
                awaitFace(result);
            }
        } finally {
            // Interrupts faces still running once one has failed.
            pool.shutdownNow();
        }
    }

    /**
     * Controlled parallelism for face building: how many faces are processed at once, limited both
     * by the available CPUs and by how many faces fit within the available heap.
     *
     * @throws IOException
     *     If the size of a source face image could not be read.
     */
    private int faceThreads() throws IOException {
        // The F face's size stands for every face, so F must be present.
        co.melnoria.components.shared.models.ImageSize faceSize =
            ImageSizeReader.read(cubeFaceMap.getFacePathMap().get(CubeFaceMap.Face.F));
        long faceBytes = BYTES_PER_FACE_PIXEL * (long) faceSize.getWidth() * (long) faceSize.getHeight();
        int faces = cubeFaceMap.getFacePathMap().size();
        long threads = Math.min(faces, Runtime.getRuntime().availableProcessors());
        // A 4096 x 4096 face costs 16 x 16.7M = 256 MiB, so a 1 GiB heap allows at most 4 threads.
        // There is never less than one.
        threads = Math.max(1L, Math.min(threads, Runtime.getRuntime().maxMemory() / faceBytes));

        // distribute the faces into equal rounds so that each wave of threads keeps the same
        // degree of parallelism (e.g. 6 faces with 4 threads become two waves of 3, not 4 + 2)
        long rounds = (faces + threads - 1) / threads;
        // For example, 6 faces with 5 threads give 2 rounds, so 3 threads.
        return (int) ((faces + rounds - 1) / rounds);
    }

    /**
     * Waits for a face to be built, translating pool failures back into the original exception so
     * that {@link #buildTiles()} only throws {@link IOException} or unchecked exceptions.
     */
    private static void awaitFace(Future<?> result) throws IOException {
        try {
            result.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Tile building interrupted");
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            // buildFaceTiles throws no checked exception other than IOException, so this cast
            // holds.
            throw (IOException) cause;
        }
    }

    /**
     * Builds all the tiles of a single cube face.
     * The face is decoded once from its image path, resized progressively from the
     * highest zoom level down to the lowest, and every resized level is then cut into tiles.
     *
     * @param face
     *     Cube face to build.
     *
     * @throws IOException
     *     If the face image cannot be read (missing, corrupted or unsupported format) or a tile
     *     cannot be written.
     */
    private void buildFaceTiles(CubeFaceMap.Face face) throws IOException {
        // Each level is resized from the previous one, so the full size comes first. Reassigning
        // level lets the larger one be collected.
        Level level = new Level(readFace(cubeFaceMap.getFacePathMap().get(face)));

        for (int zoom = maxZoom - 1; zoom >= 0; zoom--) {
            ImageSize zis = imagesSize.get(zoom);
            // At full size this keeps the decoded face as is when its size equals the cube size;
            // otherwise the face is resampled to cubeSize.
            level = level.resize((int) zis.getWidth(), (int) zis.getHeight());

            BufferedImage image = level.toImage();
            Tile[][] matrix = tilesMatrix.get(zoom);

            for (int x = 0; x < matrix.length; x++) {
                for (int y = 0; y < matrix[x].length; y++) {
                    TileArea area = matrix[x][y].getTileArea();
                    ImageWriter.saveJpegWithQuality(
                        image.getSubimage(area.getX(), area.getY(), area.getWidth(), area.getHeight()),
                        tilePathMarzi(cubeFaceMap.getTilesPath(), zoom + 1, face.stringfied(), x, y),
                        JPEG_QUALITY);
                }
            }
        }
    }

    /**
     * Decodes a cube face image into an in-memory image suitable for resampling.
     *
     * @param faceImagePath
     *     Full path of the cube face image, never {@code null}.
     * @return The decoded face image, never {@code null}.
     * @throws IOException
     *     If the image cannot be read (missing, corrupted or unsupported format).
     */
    private static BufferedImage readFace(Path faceImagePath) throws IOException {
        // ImageIO returns null when no reader understands the file.
        BufferedImage faceImage = ImageIO.read(faceImagePath.toFile());
        if (faceImage == null) {
            throw new IOException("Unsupported cube face image: " + faceImagePath);
        }
        return faceImage;
    }

    /**
     * A single zoom level of a cube face, stored as packed RGB samples.
     * Owning a plain integer array makes the resampling fast and bounds the per-level memory to
     * four bytes per pixel.
     */
    private static final class Level {

        final int width;

        final int height;

        /** Packed RGB (alpha is ignored) accessed as {@code [y * width + x]}. */
        final int[] rgb;

        Level(int width, int height) {
            this.width = width;
            this.height = height;
            this.rgb = new int[width * height];
        }

        Level(BufferedImage image) {
            this(image.getWidth(), image.getHeight());
            Raster raster = image.getRaster();
            int bands = raster.getNumBands();
            int[] samples = new int[width * bands];
            // Raw samples are read only for non-indexed images with samples of at most 8 bits.
            // Indexed and deeper images go through getRGB, which converts to sRGB.
            boolean direct = !(image.getColorModel() instanceof IndexColorModel)
                && raster.getSampleModel().getSampleSize(0) <= 8;
            for (int y = 0; y < height; y++) {
                if (!direct) {
                    image.getRGB(0, y, width, 1, rgb, y * width, width);
                    for (int x = 0; x < width; x++) {
                        // Drops the alpha byte that getRGB fills in.
                        rgb[y * width + x] &= 0xFFFFFF;
                    }
                    continue;
                }
                raster.getPixels(0, y, width, 1, samples);
                for (int x = 0; x < width; x++) {
                    int red = samples[x * bands];
                    // With fewer than three bands the first band is grey and is copied to every
                    // channel; a fourth band is ignored.
                    int green = bands < 3 ? red : samples[x * bands + 1];
                    int blue = bands < 3 ? red : samples[x * bands + 2];
                    rgb[y * width + x] = (red << 16) | (green << 8) | blue;
                }
            }
        }

        BufferedImage toImage() {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            // For TYPE_INT_RGB one data element is one packed pixel, so the array copies straight
            // in.
            image.getRaster().setDataElements(0, 0, width, height, rgb);
            return image;
        }

        /**
         * Resamples this level to the given size.
         * A level of exactly half the size is produced by halving this one, while any other
         * dimension falls back to a general resampling.
         */
        Level resize(int newWidth, int newHeight) {
            if (newWidth == width && newHeight == height) {
                // Returns this same instance, not a copy.
                return this;
            }
            // Only exact halves take this path: 1000 to 500 halves, but 1001 to 500 resamples.
            if (2 * newWidth == width && 2 * newHeight == height) {
                return halve();
            }
            return resample(newWidth, newHeight);
        }

        /** Halves both dimensions, taking the rounded average of each source 2x2 block. */
        private Level halve() {
            Level half = new Level(width / 2, height / 2);
            for (int y = 0; y < half.height; y++) {
                for (int x = 0; x < half.width; x++) {
                    int upper = 2 * y * width + 2 * x;
                    int lower = upper + width;
                    int a = rgb[upper];
                    int b = rgb[upper + 1];
                    int c = rgb[lower];
                    int d = rgb[lower + 1];
                    half.rgb[y * half.width + x] =
                        (average(a, b, c, d, 16) << 16)
                            | (average(a, b, c, d, 8) << 8)
                            | average(a, b, c, d, 0);
                }
            }
            return half;
        }

        private static int average(int a, int b, int c, int d, int shift) {
            return ((a >> shift) & 0xFF) + ((b >> shift) & 0xFF)
                + ((c >> shift) & 0xFF) + ((d >> shift) & 0xFF) + 2 >> 2;
        }

        /**
         * Resamples this level to an arbitrary size.
         * Pixels are weighted with a linear filter that widens when downscaling. Neighbouring
         * output rows share source rows, so the horizontally resampled source rows are cached
         * and reused.
         */
        private Level resample(int newWidth, int newHeight) {
            Taps columns = new Taps(width, newWidth);
            Taps rows = new Taps(height, newHeight);
            Level target = new Level(newWidth, newHeight);
            Map<Integer, float[]> resampledRows = new HashMap<>();
            // Interleaved R, G, B sums for one output row.
            float[] sum = new float[3 * newWidth];
            for (int y = 0; y < newHeight; y++) {
                int[] sourceRows = rows.indices[y];
                float[] weights = rows.weights[y];

                // the source window only moves forward between output rows, so the rows above the
                // window can be released to keep a small cache
                resampledRows.keySet().removeIf(row -> row < sourceRows[0]);

                Arrays.fill(sum, 0f);
                for (int t = 0; t < sourceRows.length; t++) {
                    float[] resampled = resampledRows.computeIfAbsent(
                        sourceRows[t],
                        row -> resampleRow(row, columns));
                    for (int i = 0; i < sum.length; i++) {
                        sum[i] += weights[t] * resampled[i];
                    }
                }
                for (int x = 0; x < newWidth; x++) {
                    target.rgb[y * newWidth + x] =
                        (channel(sum[3 * x]) << 16)
                            | (channel(sum[3 * x + 1]) << 8)
                            | channel(sum[3 * x + 2]);
                }
            }
            return target;
        }

        /** Horizontally resamples one source row, returning the weighted RGB values unrounded. */
        private float[] resampleRow(int row, Taps columns) {
            int newWidth = columns.indices.length;
            float[] values = new float[3 * newWidth];
            for (int x = 0; x < newWidth; x++) {
                int[] indices = columns.indices[x];
                float[] weights = columns.weights[x];
                float red = 0f;
                float green = 0f;
                float blue = 0f;
                for (int t = 0; t < indices.length; t++) {
                    int pixel = rgb[row * width + indices[t]];
                    red += weights[t] * ((pixel >> 16) & 0xFF);
                    green += weights[t] * ((pixel >> 8) & 0xFF);
                    blue += weights[t] * (pixel & 0xFF);
                }
                values[3 * x] = red;
                values[3 * x + 1] = green;
                values[3 * x + 2] = blue;
            }
            return values;
        }

        private static int channel(float value) {
            // The weights are positive and sum to 1, so the clamp only guards against float
            // rounding.
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }

    /**
     * Sparse resampling coefficients for one side.
     * Each target pixel covers a window whose radius is the scaling factor (at least one pixel)
     * and weights its taps linearly by their distance to the window center.
     */
    private static final class Taps {

        /** For each target pixel, the covered source pixels (clamped to the image). */
        final int[][] indices;

        /** For each target pixel, the linear weights, normalized to sum 1. */
        final float[][] weights;

        Taps(int sourceSize, int targetSize) {
            double scale = (double) sourceSize / targetSize;
            double radius = Math.max(1d, scale);
            this.indices = new int[targetSize][];
            this.weights = new float[targetSize][];
            for (int k = 0; k < targetSize; k++) {
                // Maps the target pixel center into source coordinates. For 1000 to 300: scale is
                // 3.33, and k = 0 gives center 1.17 and taps -2..4, with -2 and -1 clamped to 0.
                double center = (k + 0.5d) * scale - 0.5d;
                int first = (int) Math.floor(center - radius) + 1;
                // The bounds exclude the window ends, so every weight is strictly positive. When
                // upscaling, the radius is 1 and only the two nearest pixels count.
                int last = (int) Math.ceil(center + radius) - 1;
                this.indices[k] = new int[last - first + 1];
                this.weights[k] = new float[last - first + 1];
                double total = 0d;
                for (int i = first; i <= last; i++) {
                    double weight = 1d - Math.abs(i - center) / radius;
                    // Outside the image the edge pixel is repeated.
                    this.indices[k][i - first] = Math.max(0, Math.min(sourceSize - 1, i));
                    this.weights[k][i - first] = (float) weight;
                    total += weight;
                }
                for (int t = 0; t < this.weights[k].length; t++) {
                    this.weights[k][t] /= total;
                }
            }
        }
    }

    /**
     * The layout is tilesPath/z/face/y/x.jpg. Missing folders are created on demand, and an
     * existing folder is not an error.
     */
    public Path tilePathMarzi(Path tilesPath, Integer z, String face, Integer x, Integer y) throws IOException {
        var folder = tilesPath
                .resolve(z + "")
                .resolve(face)
                .resolve(y + "");

        if (Files.notExists(folder)) {
            Files.createDirectories(folder);
        }

        return folder.resolve(x + ".jpg");
    }

    protected void writeImageProperties() throws IOException {
        // Replaces any earlier properties file.
        Files.write(this.propertiesPath, this.properties.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
    }

    private void buildContext() throws IOException {
        if(cubeFaceMap.getCubeSize()==null) {
            // Without a cube size, the F face's width is used.
            cubeFaceMap.setCubeSize((int) ImageSizeReader.read(cubeFaceMap.getFacePathMap().get(CubeFaceMap.Face.F)).getWidth());
        }
        if(cubeFaceMap.getTileSize()!=null) {
            tileSize = cubeFaceMap.getTileSize();
        }
        imagesSize = new ArrayList<>();
        grids = new ArrayList<>();
        var originalSize = new ImageSize(cubeFaceMap.getCubeSize(), cubeFaceMap.getCubeSize());
        var imageSize = originalSize;
        var gridSize = new Grid(imageSize, this.tileSize);
        imagesSize.add(imageSize);
        grids.add(gridSize);
        // Levels halve, rounded down, until the width fits one tile. A 1000 cube with 256 px tiles
        // gives 1000, 500, 250, so maxZoom is 3. Only the width is tested because levels are
        // square.
        while( (int)imageSize.getWidth() > this.tileSize ) {
            imageSize = imageSize.divideBy(2).floor();
            imagesSize.add(imageSize);
            grids.add(new Grid(imageSize, this.tileSize));
        }
        this.maxZoom = imagesSize.size();
        // After reversing, index 0 is the smallest level and maxZoom - 1 is the full size.
        Collections.reverse(imagesSize);
        Collections.reverse(grids);
        tilesMatrix = new ArrayList<Tile[][]>(grids.size());
        for (var zoom= 0; zoom<maxZoom; zoom++) {
            var matrix = buildTileMatrix(zoom);
            tilesMatrix.add(matrix);
            numTiles += grids.get(zoom).getNumTiles();
        }
        // The count covers all six faces.
        numTiles *= 6;
    }

    private Tile[][] buildTileMatrix(int zoom) {
        var zoomGrid = grids.get(zoom);
        var zoomImage = imagesSize.get(zoom);
        // Indexed as matrix[column][row].
        Tile[][] matrix = new Tile[(int)zoomGrid.x][];
        for( var x = 0; x < matrix.length; x++ ) {
            Tile[] xaxis = new Tile[(int)zoomGrid.y];
            for( var y=0; y<xaxis.length; y++ ) {
                var tile = new Tile(zoom, new GridCell(x, y), zoomImage, grids, tileSize);
                xaxis[y] = tile;
            }
            matrix[x] = xaxis;
        }
        return matrix;
    }

    private void createProperties() {
        this.properties = String.format(
            IMAGE_PROPERTIES_NODE,
            cubeFaceMap.getCubeSize(),
            this.tileSize,
            this.maxZoom,
            this.numTiles,
            TILER_VERSION
        );
        // The properties file sits inside the tiles folder.
        this.propertiesPath = Paths.get(this.cubeFaceMap.getTilesPath().toString(), IMAGE_PROPERTIES_NAME);
    }

    // initialize tile path
    public void initializeTilesPath() throws IOException {
        celanTilesPath();
        createTilesPath();
    }

    public void celanTilesPath() throws IOException {
        if(cubeFaceMap.isCleanTilePath()) {
            // Deletes the whole tiles folder, including tiles from earlier runs.
            IOService.deletePath(cubeFaceMap.getTilesPath());
        }
    }

    /**
     * Creates the tiles Path.
     */
    public void createTilesPath() throws IOException {
        if( Files.notExists(cubeFaceMap.getTilesPath()) ) {
            Files.createDirectories(cubeFaceMap.getTilesPath());
        }
    }

}
