package co.melnoria.plantview.local.components.analyzer.engine;

import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.projects.domain.BucketElement;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;

/**
 * For every Navisworks element, copies scan coordinates from the first ReCap element with the same
 * name in the same bucket folder. getCoords then decides from the add, update and delete sets
 * whether the Navisworks element only gets a SCAN_COORDS action or is also queued as an extra
 * update. Queued elements are taken out of the snapshot and added to the context's additional
 * update list, which loadTaskElement reads when the analysis is not complete.
 */
public class ElementNavisCoordsBinder extends ElementBinder
{
    private List<BucketElement> navisworks;
    private List<BucketElement> recaps;

    public ElementNavisCoordsBinder(AnalyzerContext context, Logger logger)
    {
        super(context, logger);
    }

    public static ElementNavisCoordsBinder build(AnalyzerContext context, Logger logger)
    {
        return new ElementNavisCoordsBinder(context, logger);
    }

    private boolean isRecap(BucketElement element)
    {
        return MimeTypes.of(element).isRecap();
    }

    private boolean isNaviswork(BucketElement element)
    {
        return MimeTypes.of(element).isNavisworks();
    }

    @Override
    public void bind()
    {
        super.bind();
    }

    @Override
    protected void doBind()
    {
        navisworks = elements(this::isNaviswork);
        recaps = elements(this::isRecap);

        for (BucketElement navis : navisworks)
        {
            Optional<BucketElement> recap = findRecap(navis);
            if (recap.isPresent())
                getCoords(recap.get(), navis);
        }
    }

    protected Optional<BucketElement> findRecap(BucketElement navis)
    {
        return recaps.stream().filter(recap -> canGetCoords(recap, navis)).findFirst();
    }

    /**
     * Matches on exact name and exact bucket folder; when several ReCaps match, findRecap takes
     * the first.
     */
    protected boolean canGetCoords(BucketElement recap, BucketElement navis)
    {
        return recap.getName().equals(navis.getName()) &&
                recap.getBucket().getFolder().equals(navis.getBucket().getFolder());
    }

    /**
     * The coordinates are always copied. Case one: a new ReCap with an updated Navisworks element
     * is queued only when the analysis is not complete. Case two: a new ReCap with a leftover
     * Navisworks element is queued when missing elements are kept. Cases three and four: a new
     * Navisworks element only gets the action, which always happens when the ReCap is updated, and
     * happens for a leftover ReCap only when missing elements are kept.
     */
    private void getCoords(BucketElement recap, BucketElement navis)
    {
        navis.getTruview().setCoords(recap.getTruview().getCoords());
        if (isToAdd(recap) && isToUpdate(navis))
        {
            if (context.notAnalysisComplete())
                addToUpdate(navis);
        }
        else if (isToAdd(recap) && isToDelete(navis) && context.notAnalysisDeleteMissing())
        {
            addToUpdate(navis);
        }
        else if (isToAdd(navis) && isToUpdate(recap))
        {
            addActionScanCoords(navis);
        }
        else if (isToAdd(navis) && isToDelete(recap))
        {
            if (context.notAnalysisDeleteMissing())
                addActionScanCoords(navis);
        }
    }

    /**
     * Removing the element from the snapshot keeps it out of the snapshot elements that
     * loadTaskElement turns into DELETE, and the matched old element is recorded as found.
     */
    private void addToUpdate(BucketElement navis)
    {
        addActionScanCoords(navis);
        Optional<BucketElement> oldElement = context.projectSnapshot.findAndRemove(navis);
        if (oldElement.isPresent())
            context.existingBucketElementsFound.add(oldElement.get());
        context.additionalBucketElementsToUpdate.add(navis);
        context.info(logger, "UPDATE SCAN COORDS {}", navis);
    }

    private void addActionScanCoords(BucketElement navis)
    {
        context.actionInfos.put(navis.getId(), AnalyzerTaskElement.ActionInfo.SCAN_COORDS);
    }
}
