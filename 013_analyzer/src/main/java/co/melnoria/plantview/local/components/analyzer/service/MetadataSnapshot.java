/*
 * In-memory picture of a project's buckets, bucket elements and share exclusions. Buckets are
 * indexed by bucket id, and elements by bucket id and then element id, so an incoming bucket or
 * element can be looked up and removed with findAndRemove. Whatever remains can be listed
 * afterwards. isExcluded combines the exclusion map with the local owner/editor flag and
 * exclusionId to decide which elements listBucketElementNotExcluded leaves out.
 */
package co.melnoria.plantview.local.components.analyzer.service;

import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.Bucket.BucketId;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.BucketElementExclusion;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class MetadataSnapshot {

    /**
     * Shared instance with no buckets, elements or exclusions and a null exclusionId, so
     * isExcluded returns false for every id.
     */
    public final static MetadataSnapshot EMPTY = new MetadataSnapshot();

    private Map<BucketId, Bucket> buckets = new HashMap<>();
    private Map<BucketId, Map<BucketElementId, BucketElement>> bucketElements = new HashMap<>();
    /**
     * Starts as an immutable empty map, so until setBucketElementExclusions runs, getExclusions
     * returns null and hasExclusions returns false.
     */
    private Map<BucketElementId, List<String>> bucketElementExclusions = Collections.emptyMap();
    private boolean localOnwerEditor;
    private String exclusionId;

    public MetadataSnapshot() {
        super();
    }

    public void addBucket(Bucket bucket) {
        buckets.putIfAbsent(bucket.getId(), bucket);
        // Gives each known bucket an element map, which the get in addBucketElement relies on;
        // putIfAbsent keeps the first bucket object seen for an id.
        bucketElements.computeIfAbsent(bucket.getId(), bid -> new HashMap<>());
    }

    public void addBucketElement(BucketElement element) {
        addBucket(element.getBucket());
        bucketElements.get(element.getBucket().getId()).put(element.getId(), element);
    }

    public List<String> getExclusions(BucketElementId id) {
        return bucketElementExclusions.get(id);
    }

    public boolean hasExclusions(BucketElementId id) {
        return bucketElementExclusions.containsKey(id);
    }

    public void setBucketElementExclusions(List<BucketElementExclusion> bucketElementExclusions) {
        // Replaces the map by grouping share owner ids per element id. For example, rows (p, b, e,
        // o1) and (p, b, e, o2) give {id(p, b, e): [o1, o2]}. A null list throws.
        this.bucketElementExclusions = bucketElementExclusions.stream().collect(Collectors.groupingBy(bex -> BucketElementId.with(bex.getProjectId(), bex.getBucketHash(), bex.getBucketElementHash()),
                Collectors.mapping(bex -> bex.getShareOwnerId(), Collectors.toList())));
    }

    public boolean isExcluded(BucketElementId id) {
        // An owner/editor, or a snapshot without an exclusion id, sees everything. Otherwise an
        // element is excluded only when its owner list contains exclusionId; for example,
        // exclusionId o2 against [o1, o2] gives true.
        if (localOnwerEditor || exclusionId == null) return false;
        return Optional.ofNullable(bucketElementExclusions.get(id)).map(exclusions -> exclusions.contains(exclusionId)).orElse(false);
    }

    private boolean notExcluded(BucketElementId id) {
        return !isExcluded(id);
    }

    public boolean isLocalOwnerEditor() {
        return localOnwerEditor;
    }

    public void setLocalOwnerEditor(boolean localOwnerEditor) {
        this.localOnwerEditor = localOwnerEditor;
    }

    public Optional<Bucket> findAndRemove(Bucket newBucket) {
        // Removes only the bucket entry; its element map stays in bucketElements.
        return Optional.ofNullable(buckets.remove(newBucket.getId()));
    }

    public Optional<BucketElement> findAndRemove(BucketElement newElement) {
        Map<BucketElementId, BucketElement> bucket = bucketElements.get(newElement.getBucket().getId());
        // Returns empty when the bucket is unknown or the element is not in it; a hit is removed,
        // so it cannot match again.
        return Optional.ofNullable(bucket).map(b -> b.remove(newElement.getId()));
    }

    public List<BucketElement> listBucketElement() {
        // The order follows HashMap iteration and is not defined.
        return bucketElements.values().stream().flatMap(map -> map.values().stream()).collect(Collectors.toList());
    }

    public List<BucketElement> listBucketElementNotExcluded() {
        return bucketElements.values().stream().flatMap(map -> map.values().stream()).filter(be -> this.notExcluded(be.getId())).collect(Collectors.toList());
    }

    public String getExclusionId() {
        return exclusionId;
    }

    public void setExclusionId(String exclusionId) {
        this.exclusionId = exclusionId;
    }
}
