/*
 * Runs CubeTileApplication on a JSON request that maps cube faces to images, and checks the tile
 * pyramid it writes and the code it prints. Six solid 640-pixel faces are cut into 256-pixel
 * tiles. Levels of 160, 320 and 640 pixels then give 1, 2 × 2 and 3 × 3 tiles per face. With only
 * one face, the run is expected to end with code 4.
 */
package co.melnoria.components.cubetile.runner.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

class CubeTileApplicationTest {

    /**
     * Each of the six face keys has a distinct colour, so a tile's pixels show which face it was
     * cut from.
     */
    private static final Map<String, Color> FACES = Map.of("F", Color.RED, "R", Color.GREEN, "B", Color.BLUE,
            "L", Color.YELLOW, "U", Color.WHITE, "D", Color.MAGENTA);

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void tilesSixFaces(@TempDir Path dir) throws Exception {
        StringBuilder map = new StringBuilder();
        for (var face : FACES.entrySet()) {
            // 640 px: the levels are 160, 320 and 640, whose last row and column of tiles are cut
            BufferedImage image = new BufferedImage(640, 640, BufferedImage.TYPE_INT_RGB);
            var graphics = image.createGraphics();
            graphics.setColor(face.getValue());
            graphics.fillRect(0, 0, 640, 640);
            Path path = dir.resolve("face_" + face.getKey().toLowerCase() + ".jpg");
            ImageIO.write(image, "jpg", path.toFile());
            // Builds the facePathMap entries as "key":"path" pairs, with a comma before every pair
            // but the first.
            map.append(map.length() == 0 ? "" : ",").append("\"" + face.getKey() + "\":\"" + path + "\"");
        }
        Path tiles = dir.resolve("pano.tiles");
        ProgramRun run = ProgramRun.run(CubeTileApplication.class,
                "{\"cubeFaceMap\":{\"facePathMap\":{" + map + "},\"tilesPath\":\"" + tiles + "\"}}");

        assertEquals(0, run.exitCode, run.stdout);
        assertEquals(0, mapper.readTree(run.stdout).get("code").asInt());
        JsonNode properties = mapper.readTree(tiles.resolve("ImageProperties.json").toFile());
        assertEquals(640, properties.get("cubeSize").asInt());
        assertEquals(256, properties.get("tileSize").asInt());
        assertEquals(3, properties.get("zoomLevels").asInt());
        // 84 tiles means (1 + 4 + 9) tiles per face times six faces, which must also match the
        // count of JPEG files below.
        assertEquals((1 + 4 + 9) * 6, properties.get("numTiles").asInt());
        try (var files = Files.walk(tiles)) {
            assertEquals(84, files.filter(p -> p.toString().endsWith(".jpg")).count());
        }
        // Level 3 is 640 pixels: cell (2, 2) starts at 512, and TileArea cuts its width and height
        // to 640 - 512 = 128.
        BufferedImage corner = ImageIO.read(tiles.resolve("3/f/2/2.jpg").toFile());
        assertEquals(128, corner.getWidth());
        assertEquals(128, corner.getHeight());
        // At level 2 the face is 320 pixels, so cell (1, 1) starts at 256 and is 320 - 256 = 64
        // pixels wide.
        assertEquals(64, ImageIO.read(tiles.resolve("2/b/1/1.jpg").toFile()).getWidth());
        // Pixel (80, 80) is the centre of the single 160-pixel tile of level 1. The yellow face
        // should give high red and green and low blue, with room for JPEG error.
        Color small = new Color(ImageIO.read(tiles.resolve("1/l/0/0.jpg").toFile()).getRGB(80, 80));
        assertTrue(small.getRed() > 200 && small.getGreen() > 200 && small.getBlue() < 60, small.toString());
    }

    @Test
    void fewerThanSixFacesIsNothingToDo(@TempDir Path dir) throws Exception {
        // Only the F face is named, and its file is never written.
        ProgramRun run = ProgramRun.run(CubeTileApplication.class,
                "{\"cubeFaceMap\":{\"facePathMap\":{\"F\":\"" + dir.resolve("face_f.jpg") + "\"},\"tilesPath\":\"" + dir + "\"}}");

        // Fewer than six faces ends with exit code 4, the same code that is printed in the JSON.
        assertEquals(4, run.exitCode, run.stdout);
        assertEquals(4, mapper.readTree(run.stdout).get("code").asInt());
    }
}
