/*
 * Builds the cube-map description of a panorama element: the face size and tile size, and for
 * CPANO elements the file suffix of each of the six faces. The face size depends on the element's
 * mime type. The face suffixes come from a face map loaded through CPanoFaceMapService. Any
 * failure is logged and the partly filled Cubic is returned.
 */
package co.melnoria.plantview.local.components.io.metadata;

import co.melnoria.components.shared.images.EquirectToCubemapBilinear;
import co.melnoria.plantview.local.components.io.cpano.CFace;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMap;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMapService;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMapWrapper;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.utils.ImageSizeUtils;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Cubic;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanoMetadataReader {
	
	private static final Logger logger = LoggerFactory.getLogger(PanoMetadataReader.class);
	
	/**
	 * The overloads pass a null face-map service, which is used only for CPANO elements.
	 */
	public static Cubic read(BucketElement element) {
		return read(null, element, null);
	}
	
	public static Cubic read(BucketElement element, Path elementPath) {
		return read(null, element, elementPath);
	}
	
	public static Cubic read(CPanoFaceMapService faceMapService, BucketElement element, Path elementPath) {
		Cubic cubic = new Cubic();
		try {
			readBase(cubic, element, elementPath);
			// Faces are read only after the sizes, so a face-map failure still leaves size and
			// tile size set.
			if (MimeTypes.CPANO.is(element.getMimeType())) {
				readFaces(faceMapService, cubic, elementPath);
			}
		} catch(Throwable e) {
			logger.warn("Error reading pano metadata '" + elementPath + "': " + e.getMessage());
		}
		return cubic;
	}
	
	/**
	 * Equirectangular-style types round the image width to a power-of-two face size, PVZ uses its
	 * own cube-size rule, TruView takes the stored cubic size, and CPANO uses the width as is.
	 * Other types leave size and tile size unset.
	 */
	private static void readBase(Cubic cubic, BucketElement element, Path elementPath) {
		Integer size = null;
		if (MimeTypes.EPANO.is(element) || MimeTypes.SCALYPSO.is(element)
				|| MimeTypes.RECAP.is(element) || MimeTypes.VPZ.is(element)) {
			size = EquirectToCubemapBilinear.getNearestPowerOfTwoFaceSize(element.getDimension().getWidth());
		} else if (MimeTypes.PVZ.is(element)) {
			size = ImageSizeUtils.bestCubeSizePtr(element.getDimension().getWidth());
		} else if (MimeTypes.TRUVIEW.is(element)) {
			size = element.getTruview().getCubicSize();
		} else if (MimeTypes.CPANO.is(element)) {
			size = element.getDimension().getWidth();
		}

		if (size != null) {
			cubic.setSize(size);
			cubic.setTileSize(ImageSizeUtils.bestCubeTileSize(size));
		}
	}
	
	private static void readFaces(CPanoFaceMapService faceMapService, 
			Cubic cubic, Path elementPath) {
		// The face map is looked up by the element's file path; each of the six faces must be
		// present in it.
		CPanoFaceMapWrapper faceWrapper = faceMapService.getWrapper(elementPath);
		CPanoFaceMap faceMap = faceWrapper.getFaceMap();
		cubic.setUp(faceMap.getFace(CFace.UP).getSuffix());
		cubic.setDown(faceMap.getFace(CFace.DOWN).getSuffix());
		cubic.setFront(faceMap.getFace(CFace.FRONT).getSuffix());
		cubic.setBack(faceMap.getFace(CFace.BACK).getSuffix());
		cubic.setLeft(faceMap.getFace(CFace.LEFT).getSuffix());
		cubic.setRight(faceMap.getFace(CFace.RIGHT).getSuffix());	
	}
	
	
	private PanoMetadataReader() {}

}
