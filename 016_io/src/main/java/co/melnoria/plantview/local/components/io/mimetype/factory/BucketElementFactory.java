/*
 * Contract for building a BucketElement of a given MIME type from a file in a bucket. complete
 * asks for the costly metadata as well, and reading it may throw IOException.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Path;

public interface BucketElementFactory {

    BucketElement build(Bucket bucket, Path fromPath, MimeTypes type, boolean complete) throws IOException;

}
