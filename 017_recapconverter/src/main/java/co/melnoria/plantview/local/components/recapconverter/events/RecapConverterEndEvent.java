package co.melnoria.plantview.local.components.recapconverter.events;

/**
 * Converter event signalling the end of a run for a given partition key and project id.
 */
public class RecapConverterEndEvent extends RecapConverterEvent {

    public RecapConverterEndEvent(Object source, String partitionKey, String projectId) {
        super(source, partitionKey, projectId);
    }

    public static final RecapConverterEndEvent of(Object source, String partitionKey, String projectId) {
        return new RecapConverterEndEvent(source, partitionKey, projectId);
    }

}
