/*
 * Runs the shared conversion of a panorama into six cube faces and leaves the projection itself to
 * subclasses through convert. buildCubes reads the image, picks the face size and converts before
 * it prepares the output directory, so a failed read or conversion leaves earlier output
 * untouched. It then writes one JPEG per face and a JSON file mapping face letters to file names.
 */
package co.melnoria.components.equi2cube.processor;

import co.melnoria.components.equi2cube.Equi2Cube;
import co.melnoria.components.shared.images.EquirectToCubemapBilinear;
import co.melnoria.components.shared.images.ImageWriter;
import co.melnoria.components.shared.io.IOService;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Steps shared by the processors: read the 2:1 panorama, project it on the 6 faces, write
 * {@code face_{f,b,l,r,u,d}.jpg} and {@code CubeProperties.json} in the cubes path.
 */
public abstract class AbstractEqui2CubeProcessor {

    public static final String CUBE_PROPERTIES_NAME = "CubeProperties.json";

    /** Faces in the order returned by the converters (front, back, left, right, up, down), as CubeFaceMap.Face. */
    private static final String[] FACES = { "F", "B", "L", "R", "U", "D" };

    protected final Equi2Cube equi2Cube;

    protected AbstractEqui2CubeProcessor(final Equi2Cube equi2Cube) {
        this.equi2Cube = equi2Cube;
    }

    public void buildCubes() throws Exception {
        BufferedImage equirect = readImage();
        // An explicit cube size wins; when it is null the size is derived from the panorama width.
        int cubeSize = equi2Cube.getCubeSize() != null ? equi2Cube.getCubeSize()
                : EquirectToCubemapBilinear.getNearestPowerOfTwoFaceSize(equirect.getWidth());
        BufferedImage[] faces = convert(equirect, cubeSize);
        initializeCubesPath();
        Map<String, String> names = new LinkedHashMap<>();
        // FACES is indexed by face position, so convert must return at most six faces in that
        // order; face 0 is written as face_f.jpg.
        for (int f = 0; f < faces.length; f++) {
            names.put(FACES[f], "face_" + FACES[f].toLowerCase() + ".jpg");
            ImageWriter.writeImage(faces[f], equi2Cube.getCubesPath().resolve(names.get(FACES[f])));
        }
        // LinkedHashMap keeps insertion order, so the JSON reads
        // {"cubeSize":N,"faces":{"F":"face_f.jpg",...}} with the faces in F, B, L, R, U, D order.
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("cubeSize", cubeSize);
        properties.put("faces", names);
        new ObjectMapper().writeValue(equi2Cube.getCubesPath().resolve(CUBE_PROPERTIES_NAME).toFile(), properties);
    }

    /**
     * @return the 6 faces of the given size, in the order of {@link #FACES}
     */
    protected abstract BufferedImage[] convert(BufferedImage equirect, int cubeSize);

    private BufferedImage readImage() throws IOException {
        Path imagePath = equi2Cube.getImagePath();
        BufferedImage image = ImageIO.read(imagePath.toFile());
        // ImageIO.read returns null when no installed reader accepts the file, so that case
        // becomes an IOException naming the path.
        if (image == null) {
            throw new IOException("Unsupported equirectangular image: " + imagePath);
        }
        return image;
    }

    private void initializeCubesPath() throws IOException {
        if (equi2Cube.isCleanCubicPath()) {
            IOService.deletePath(equi2Cube.getCubesPath());
        }
        // The directory is created after any deletion, and createDirectories also makes any
        // missing parents.
        if (Files.notExists(equi2Cube.getCubesPath())) {
            Files.createDirectories(equi2Cube.getCubesPath());
        }
    }
}
