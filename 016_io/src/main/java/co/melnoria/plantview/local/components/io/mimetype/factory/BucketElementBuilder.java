/*
 * Spring component that creates Bucket objects and routes each MimeTypes to the factory that
 * builds its BucketElement. The routing map is filled in afterPropertiesSet, after ioService is
 * injected, so buildBucketElement works only once Spring has initialized the bean. A missing
 * mapping or an IOException from a factory surfaces as the unchecked
 * BucketElementFactoryException.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BucketElementBuilder implements InitializingBean {

    @Autowired
    IOService ioService;

    public static class BucketElementFactoryException extends RuntimeException {

        public BucketElementFactoryException(String message, Throwable cause) {
            super(message, cause);
        }

        public BucketElementFactoryException(String message) {
            super(message);
        }

    }

    /**
     * Filled once during initialization. A single factory instance may be registered under many
     * types, such as basicFactory.
     */
    private Map<MimeTypes, BucketElementFactory> factories = new HashMap<>();

    public Bucket buildBucket(String projectId, Path path) {
        // Buckets default to type MIME.
        return buildBucket(projectId, path, Bucket.Type.MIME);
    }

    public Bucket buildBucket(String projectId, String fileName) {
        return buildBucket(projectId, fileName, Bucket.Type.MIME);
    }

    public Bucket buildBucket(String projectId, Path path, Bucket.Type type) {
        // A null path gives an empty hash. Otherwise only the last element is used:
        // "/projects/p1/scans" gives "scans".
        return buildBucket(projectId, (path == null) ? "" : path.getFileName().toString(), type);
    }

    public Bucket buildBucket(String projectId, String bucketHash, Bucket.Type type) {

        Bucket bucket = new Bucket();

        bucket.setId(Bucket.BucketId.with(projectId, bucketHash));
        // The bucket hash doubles as the folder name.
        bucket.setFolder(bucketHash);
        bucket.setType(type);

        return bucket;

    }

    public BucketElement buildBucketElement(Bucket bucket, Path path, MimeTypes type, boolean complete) {

        BucketElementFactory bucketElementFactory = factories.get(type);

        // Any type not registered in afterPropertiesSet ends here, with the type in the message.
        if (bucketElementFactory == null) {
            throw new BucketElementFactoryException("BucketElement factory not found for " + type);
        }

        BucketElement element = null;

        try {

            element = bucketElementFactory.build(bucket, path, type, complete);

        } catch (IOException x) {

            // The checked IOException is wrapped with the type, path and complete flag, so callers
            // need no throws clause.
            throw new BucketElementFactoryException(
                    "BucketElement factory error for type " + type + ", path '" + path + "', complete=" + complete,
                    x);

        }

        return element;

    }

    /**
     * Runs after injection; the factories need ioService at construction to obtain the plugin and
     * face map services.
     */
    public void afterPropertiesSet() throws Exception {

        final BasicBucketElementFactory basicFactory = new BasicBucketElementFactory(ioService);

        final CPanoBucketElementFactory cpanoFactory = new CPanoBucketElementFactory(ioService,
                ioService.faceMapService());

        final EPanoBucketElementFactory epanoFactory = new EPanoBucketElementFactory(ioService);

        final ImageBucketElementFactory imageFactory = new ImageBucketElementFactory(ioService);

        final AutodeskRecapBucketElementFactory recapFactory = new AutodeskRecapBucketElementFactory(ioService);

        // Scalypso
        final PvzBucketElementFactory pvzFactory = new PvzBucketElementFactory(ioService);

        final VpzBucketElementFactory vpzFactory = new VpzBucketElementFactory(ioService);

        final ScalypsoBucketElementFactory scalypsoFactory = new ScalypsoBucketElementFactory(ioService);

        final TruviewBucketElementFactory truviewFactory = new TruviewBucketElementFactory(ioService);

        // Full building
        addFactory(MimeTypes.CPANO, cpanoFactory);
        addFactory(MimeTypes.EPANO, epanoFactory);

        // Pvz e Vpz
        addFactory(MimeTypes.PVZ, pvzFactory);
        addFactory(MimeTypes.VPZ, vpzFactory);
        // Truview
        addFactory(MimeTypes.TRUVIEW, truviewFactory);

        // Scalypso
        addFactory(MimeTypes.SCALYPSO, scalypsoFactory);

        // Partial building
        addFactory(MimeTypes.JETSTREAM, basicFactory);

        addFactory(MimeTypes.PDF, basicFactory);
        addFactory(MimeTypes.DOC, basicFactory);
        addFactory(MimeTypes.DOCX, basicFactory);
        addFactory(MimeTypes.XLS, basicFactory);
        addFactory(MimeTypes.XLSX, basicFactory);
        addFactory(MimeTypes.PPT, basicFactory);
        addFactory(MimeTypes.PPTX, basicFactory);
        addFactory(MimeTypes.ODT, basicFactory);
        addFactory(MimeTypes.ODS, basicFactory);
        addFactory(MimeTypes.ODP, basicFactory);
        addFactory(MimeTypes.RTF, basicFactory);
        addFactory(MimeTypes.TXT, basicFactory);

        addFactory(MimeTypes.WMV, basicFactory);
        addFactory(MimeTypes.MOV, basicFactory);
        addFactory(MimeTypes.MP4, basicFactory);
        addFactory(MimeTypes.MPEG, basicFactory);
        addFactory(MimeTypes.AVI, basicFactory);
        addFactory(MimeTypes.X_3GP, basicFactory);

        addFactory(MimeTypes.CAD, basicFactory);
        addFactory(MimeTypes.NAVISWORKS, basicFactory);
        addFactory(MimeTypes.MICROSTATION, basicFactory);
        addFactory(MimeTypes.REVIT, basicFactory);

        // RECAP gets the metadata-reading factory, while RECAP_RCS only gets the name and
        // extension.
        addFactory(MimeTypes.RECAP, recapFactory);
        addFactory(MimeTypes.RECAP_RCS, basicFactory);

        addFactory(MimeTypes.JPEG, imageFactory);
        addFactory(MimeTypes.PNG, imageFactory);

        addFactory(MimeTypes.ZIP, basicFactory);
        addFactory(MimeTypes.RAR, basicFactory);
        addFactory(MimeTypes.X_7Z, basicFactory);

    }

    private void addFactory(MimeTypes type, BucketElementFactory factory) {

        // put replaces any earlier entry, so registering a type twice keeps the last factory.
        factories.put(type, factory);

    }

}
