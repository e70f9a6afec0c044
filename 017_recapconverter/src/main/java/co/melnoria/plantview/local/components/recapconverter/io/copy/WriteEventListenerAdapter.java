package co.melnoria.plantview.local.components.recapconverter.io.copy;

/**
 * Empty WriteEventListener; the shared NOP instance stands in where write progress need not be
 * reported.
 */
public class WriteEventListenerAdapter implements WriteEventListener
{
	public static final WriteEventListenerAdapter NOP = new WriteEventListenerAdapter();

	@Override
	public void onProgress(long progress, long written)
	{
	}
}
