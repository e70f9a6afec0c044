/*
 * Runs the cube-face program as a child process on JSON requests and checks what it writes: six
 * 256-pixel faces whose centre colours match the panorama band each one faces, plus
 * CubeProperties.json. One helper paints a panorama with a known colour per direction. Another
 * helper sends the request with a 45 degree longitude offset, then verifies the exit code, each
 * face and the properties file.
 */
package co.melnoria.components.equi2cube.runner.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.components.shared.ProgramRun;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Equi2CubeApplicationTest {

    /** With a 45 degrees offset the front face looks at the panorama centre, left at 1/4, right at 3/4. */
    private static final Map<String, Color> FACES = Map.of("f", Color.RED, "r", Color.GREEN, "b", Color.BLUE,
            "l", Color.YELLOW, "u", Color.WHITE, "d", Color.MAGENTA);

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void classicInsideCubesPath(@TempDir Path dir) throws Exception {
        // as PVZ/SCALYPSO/RECAP: the panorama lives in the cubes path, which must not be cleaned
        Path pano = panorama(dir.resolve("2x1.jpg"));
        // The cubes path is the folder that holds the panorama. With cleanCubicPath false, the run
        // must leave the panorama in place, which the next assertion checks.
        check(dir, "\"imagePath\":\"" + pano + "\",\"cubeSize\":256,\"cleanCubicPath\":false");
        assertTrue(Files.exists(pano));
    }

    /**
     * No cubeSize is sent, so the size of 256 that check expects comes from the default. 1024 / PI
     * is about 325.9, which is 69.9 from 256 but 186.1 from 512. The faces go into a new
     * subfolder.
     */
    @Test
    void bigshotWithDefaultCubeSize(@TempDir Path dir) throws Exception {
        // no cubeSize: the power of two nearest to 1024 / PI
        check(dir.resolve("cubes"), "\"imagePath\":\"" + panorama(dir.resolve("2x1.jpg")) + "\",\"useBigshot\":true");
    }

    @Test
    void missingImageFails(@TempDir Path dir) throws Exception {
        ProgramRun run = ProgramRun.run(Equi2CubeApplication.class, "{\"equi2Cube\":{\"imagePath\":\"" + dir.resolve("none.jpg")
                + "\",\"cubesPath\":\"" + dir + "\"}}");

        assertEquals(8, run.exitCode, run.stdout);
        assertNotNull(mapper.readTree(run.stdout).get("message"), run.stdout);
    }

    private void check(Path cubes, String fields) throws Exception {
        ProgramRun run = ProgramRun.run(Equi2CubeApplication.class, "{\"equi2Cube\":{" + fields
                + ",\"cubesPath\":\"" + cubes + "\",\"longitudeOffsetDegrees\":45.0}}");

        assertEquals(0, run.exitCode, run.stdout);
        for (var face : FACES.entrySet()) {
            BufferedImage image = ImageIO.read(cubes.resolve("face_" + face.getKey() + ".jpg").toFile());
            assertEquals(256, image.getWidth());
            assertEquals(256, image.getHeight());
            Color centre = new Color(image.getRGB(128, 128)), expected = face.getValue();
            // A summed channel difference under 60 allows for JPEG loss on both the panorama and
            // the face, while still telling the six colours apart.
            assertTrue(Math.abs(centre.getRed() - expected.getRed()) + Math.abs(centre.getGreen() - expected.getGreen())
                    + Math.abs(centre.getBlue() - expected.getBlue()) < 60, face.getKey() + " " + centre);
        }
        JsonNode properties = mapper.readTree(cubes.resolve("CubeProperties.json").toFile());
        assertEquals(256, properties.get("cubeSize").asInt());
        assertEquals("face_u.jpg", properties.get("faces").get("U").asText());
    }

    /** 1024x512: columns left, front, right, back centred at 1/4, 1/2, 3/4, 0; top and bottom bands. */
    private static Path panorama(Path path) throws Exception {
        BufferedImage image = new BufferedImage(1024, 512, BufferedImage.TYPE_INT_RGB);
        var graphics = image.createGraphics();
        // Blue is drawn both first and last. The first rectangle starts at -128 and the last ends
        // at 1152, so blue covers the 128 columns at each edge and the back colour stays whole
        // across longitude 0.
        Color[] columns = { Color.BLUE, Color.YELLOW, Color.RED, Color.GREEN, Color.BLUE };
        for (int c = 0; c < columns.length; c++) {
            graphics.setColor(columns[c]);
            graphics.fillRect(c * 256 - 128, 100, 256, 312);
        }
        graphics.setColor(Color.WHITE);
        // White fills rows 0-99 and magenta fills rows 412-511, the rows that the columns leave
        // free.
        graphics.fillRect(0, 0, 1024, 100);
        graphics.setColor(Color.MAGENTA);
        graphics.fillRect(0, 412, 1024, 100);
        ImageIO.write(image, "jpg", path.toFile());
        return path;
    }
}
