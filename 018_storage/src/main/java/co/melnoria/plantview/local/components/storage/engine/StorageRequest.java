/*
 * Collects the inputs for one storage run: a set of bucket element ids, a list of task elements, a
 * list of skip processors that act on per-element contexts, and smart, online and thread-count
 * settings. Callers can use the bean setters and adders, or the nested Builder. The Builder writes
 * into one request created up front and returns that same object from build(). Setters reject null
 * collections, while the add methods append to whatever collection the request currently holds.
 */
package co.melnoria.plantview.local.components.storage.engine;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class StorageRequest {

    /**
     * A HashSet, so adding an id twice keeps one entry; contains, doesntContain and isEmpty answer
     * from this set only.
     */
    protected Set<BucketElementId> beids = new HashSet<BucketElementId>();

    /**
     * Unlike the id set, this list keeps duplicates and insertion order.
     */
    protected List<StorageTaskElement> taskElements = new ArrayList<StorageTaskElement>();

    protected List<Processor<StorageTaskElementContext>> skipProcessors = new ArrayList<Processor<StorageTaskElementContext>>();

    protected boolean smart;

    protected boolean online;

    /**
     * Starts at 1; neither the setter nor the builder checks the value, so zero or negative counts
     * are stored as given.
     */
    protected int numberOfThreads = 1;

    public Set<BucketElementId> getBeids() {
	return beids;
    }

    /**
     * Stores the caller's set itself, so later changes to that set show up here, and later
     * addBeids calls write into it.
     */
    public void setBeids(Set<BucketElementId> beids) {
	Objects.requireNonNull(beids, "Bucket element ids cannot be null");
	this.beids = beids;
    }

    /**
     * Merges into the current set, where duplicates collapse; a null list makes addAll throw
     * NullPointerException.
     */
    public void addBeids(List<BucketElementId> beids) {
	this.beids.addAll(beids);
    }

    public boolean contains(BucketElementId beid) {
	return beids.contains(beid);
    }

    public boolean doesntContain(BucketElementId beid) {
	return !contains(beid);
    }

    public boolean isEmpty() {
	return beids.isEmpty();
    }

    public List<StorageTaskElement> getTaskElements() {
	return taskElements;
    }

    public void setTaskElements(List<StorageTaskElement> taskElements) {
	Objects.requireNonNull(taskElements, "Task elements cannot be null");
	this.taskElements = taskElements;
    }

    public void addTaskElements(List<StorageTaskElement> taskElements) {
	this.taskElements.addAll(taskElements);
    }

    public void addTaskElement(StorageTaskElement taskElement) {
	this.taskElements.add(taskElement);
    }

    public List<Processor<StorageTaskElementContext>> getSkipProcessors() {
	return skipProcessors;
    }

    public void setSkipProcessors(List<Processor<StorageTaskElementContext>> skipProcessors) {
	Objects.requireNonNull(skipProcessors, "Skip processors cannot be null");
	this.skipProcessors = skipProcessors;
    }

    public void addSkipProcessors(List<Processor<StorageTaskElementContext>> skipProcessors) {
	this.skipProcessors.addAll(skipProcessors);
    }

    public void addSkipProcessor(Processor<StorageTaskElementContext> skipProcessor) {
	this.skipProcessors.add(skipProcessor);
    }

    public boolean isSmart() {
	return smart;
    }

    public void setSmart(boolean smart) {
	this.smart = smart;
    }

    public boolean isOnline() {
	return online;
    }

    public void setOnline(boolean online) {
	this.online = online;
    }

    public int getNumberOfThreads() {
	return numberOfThreads;
    }

    public void setNumberOfThreads(int numberOfThreads) {
	this.numberOfThreads = numberOfThreads;
    }

    @Override
    public String toString() {
	// Only task elements, skip processors and the flags are printed; the bucket element ids are
	// not included.
	return "StorageParams [" + (taskElements != null ? "taskElements=" + taskElements + ", " : "")
		+ (skipProcessors != null ? "skipProcessors=" + skipProcessors + ", " : "") + "smart=" + smart
		+ ", online=" + online + ", numberOfThreads=" + numberOfThreads + "]";
    }

    /*
     * Builder
     */

    public static Builder builder() {
	return new Builder();
    }

    public static class Builder {

	/**
	 * One request per builder; every builder method changes this instance directly.
	 */
	private StorageRequest request;

	public Builder() {
	    this.request = new StorageRequest();
	}

	public Builder smart() {
	    return smart(true);
	}

	public Builder smart(boolean smart) {
	    this.request.smart = smart;
	    return this;
	}

	public Builder online() {
	    return online(true);
	}

	public Builder online(boolean online) {
	    this.request.online = online;
	    return this;
	}

	public Builder numberOfThreads(int numberOfThreads) {
	    this.request.numberOfThreads = numberOfThreads;
	    return this;
	}

	/**
	 * Overloaded with add(Processor): an id goes into the id set, while a processor goes into the
	 * skip list.
	 */
	public Builder add(BucketElementId beid) {
	    this.request.beids.add(beid);
	    return this;
	}

	public Builder addBeids(List<BucketElementId> beids) {
	    this.request.addBeids(beids);
	    return this;
	}

	public Builder beids(Set<BucketElementId> beids) {
	    this.request.setBeids(beids);
	    return this;
	}

	public Builder add(Processor<StorageTaskElementContext> skipProcessor) {
	    this.request.addSkipProcessor(skipProcessor);
	    return this;
	}

	public Builder addSkipProcessors(List<Processor<StorageTaskElementContext>> skipProcessors) {
	    this.request.addSkipProcessors(skipProcessors);
	    return this;
	}

	public Builder skipProcessors(List<Processor<StorageTaskElementContext>> skipProcessors) {
	    this.request.setSkipProcessors(skipProcessors);
	    return this;

	}

	/**
	 * Returns the same instance on each call, so builder calls made after build() still change the
	 * request already handed out.
	 */
	public StorageRequest build() {
	    return request;
	}

    }

}
