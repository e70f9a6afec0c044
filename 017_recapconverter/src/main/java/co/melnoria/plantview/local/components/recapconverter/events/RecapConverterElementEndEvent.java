/*
 * Application event signalling that one recap-converter task element has finished, built from its
 * partition key and the element.
 */
package co.melnoria.plantview.local.components.recapconverter.events;

import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;

public class RecapConverterElementEndEvent extends RecapConverterElementEvent {

    public RecapConverterElementEndEvent(Object source, String partitionKey, RecapConverterTaskElement taskElement) {
        super(source, partitionKey, taskElement);
    }

    public static RecapConverterElementEndEvent of(Object source, String partitionKey, RecapConverterTaskElement taskElement) {
        return new RecapConverterElementEndEvent(source, partitionKey, taskElement);
    }

}
