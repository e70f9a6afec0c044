/*
 * Runs the padding program as a child process with a JSON request on standard input. It checks the
 * padded image, the width and height reported on stdout, and exit code 8 for an absent input.
 */
package co.melnoria.components.equito2x1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.components.equito2x1.runner.json.EquiTo2x1Application;
import co.melnoria.components.shared.ProgramRun;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EquiTo2x1ApplicationTest {

    @TempDir
    Path dir;

    private String request(Path input, String extra) {
        // Both paths are sent as file URIs. The vertical range of -60 to 60 degrees is fixed, and
        // extra fields are spliced in before the closing braces.
        return "{\"equiTo2x1\": {\"inputImage\": \"" + input.toUri() + "\", \"outputPath\": \"" + dir.resolve( "out" ).toUri()
                + "\", \"vstart\": -60.0, \"vend\": 60.0" + extra + "}}";
    }

    @Test
    void aPartialPanoramaIsPaddedTo2x1WithGamma() throws Exception {
        BufferedImage image = new BufferedImage( 1200, 400, BufferedImage.TYPE_INT_RGB );
        Graphics graphics = image.getGraphics();
        graphics.setColor( new Color( 64, 64, 64 ) );
        graphics.fillRect( 0, 0, 1200, 400 );
        Path input = dir.resolve( "scan.png" );
        ImageIO.write( image, "png", input.toFile() );

        ProgramRun run = ProgramRun.run( EquiTo2x1Application.class, request( input, ", \"gammaCorrection\": 2.0" ) );

        assertEquals( 0, run.exitCode, run.stdout );
        // The 1200x400 scan covers 120 of 180 degrees, so the 2:1 canvas is 600 rows tall. The 30
        // degrees beyond each end take 100 rows, so row 50 lies in a black band.
        assertTrue( run.stdout.contains( "\"width\":1200,\"height\":600" ), run.stdout );
        BufferedImage result = ImageIO.read( dir.resolve( "out/2x1.jpg" ).toFile() );
        assertEquals( 600, result.getHeight() );
        assertTrue( ( result.getRGB( 600, 50 ) & 0xff ) < 10, "black above vstart" );
        // The expected 128 matches 255 * (64/255)^(1/2), which is about 127.7. The low byte of
        // getRGB is the blue channel.
        assertTrue( Math.abs( ( result.getRGB( 600, 300 ) & 0xff ) - 128 ) < 8, "64 brightened by gamma 2" );
        assertTrue( Files.exists( dir.resolve( "out/2x1.json" ) ) );
    }

    @Test
    void aMissingImageFailsWithCode8() throws Exception {
        ProgramRun run = ProgramRun.run( EquiTo2x1Application.class, request( dir.resolve( "none.jpg" ), "" ) );

        assertEquals( 8, run.exitCode, run.stdout );
        assertTrue( run.stdout.contains( "none.jpg" ), run.stdout );
    }

}
