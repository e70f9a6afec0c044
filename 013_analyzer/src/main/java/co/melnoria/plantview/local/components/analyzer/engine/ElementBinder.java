package co.melnoria.plantview.local.components.analyzer.engine;

import co.melnoria.projects.domain.BaseBucketElement;
import co.melnoria.projects.domain.BucketElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;

/**
 * Base for passes that run after import and link bucket elements to each other. bind() takes the
 * context's insert and update lists and the snapshot list, turns them into id sets, and builds the
 * working element list, then calls doBind. The sets and the list are null until bind runs, so the
 * helpers work only inside doBind or after it. The sets are computed once per bind, so later
 * changes to the context lists are not reflected in them.
 */
public abstract class ElementBinder
{
    protected final AnalyzerContext context;
    protected final Logger logger;
    // Set helper
    protected Set<BaseBucketElement.BucketElementId> addSet;
    protected Set<BaseBucketElement.BucketElementId> updateSet;
    protected Set<BaseBucketElement.BucketElementId> deleteSet;
    protected List<BucketElement> elements;


    /**
     * Membership is by element id, so a different instance with the same id still counts.
     */
    boolean isToAdd(BucketElement element)
    {
        return addSet.contains(element.getId());
    }

    boolean isToUpdate(BucketElement element)
    {
        return updateSet.contains(element.getId());
    }

    boolean isToDelete(BucketElement element)
    {
        return deleteSet.contains(element.getId());
    }

    public List<BucketElement> elements()
    {
        return elements;
    }

    public List<BucketElement> elements(Predicate<BucketElement> filter)
    {
        return elements.stream().filter(filter).collect(Collectors.toList());
    }

    public Stream<BucketElement> elementStream(Predicate<BucketElement> filter)
    {
        return elements.stream().filter(filter);
    }

    public ElementBinder(AnalyzerContext context, Logger logger)
    {
        this.context = context;
        this.logger = logger;
    }

    protected Set<BaseBucketElement.BucketElementId> buildIdSet(List<BucketElement> elements)
    {
        return elements.stream().map(BaseBucketElement::getId).collect(Collectors.toSet());
    }

    public void bind()
    {
        addSet = buildIdSet(context.bucketElementsToAdd);
        updateSet = buildIdSet(context.bucketElementsToUpdate);
        // Built from the whole snapshot list, not the non-excluded one, and import has already
        // removed the matched elements from that list.
        deleteSet = buildIdSet(context.projectSnapshot.listBucketElement());

        elements = new ArrayList<>(context.bucketElementsToAdd);
        elements.addAll(context.bucketElementsToUpdate);

        // Leftover snapshot elements are linked only when missing elements are kept, since they
        // are not deleted in that case.
        if (context.notAnalysisDeleteMissing())
            elements.addAll(context.projectSnapshot.listBucketElement());

        doBind();
    }

    protected abstract void doBind();
}
