/*
 * Adds up transferred byte counts, derives throughput and a whole percentage, and reports both to
 * a ProgressEventListener. Each count call triggers onProgress. It also triggers onStep once for
 * each percentage that is a nonzero multiple of step. The default step is chosen from the total
 * and gets smaller as the total grows.
 */
package co.melnoria.plantview.local.components.recapconverter.io.copy;

import co.melnoria.components.number.ByteSizes;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class ProgressionCounter
{
	private long 		         totalBytes,
						         bytesTransferred,
						         perc;
						
	/**
	 * Null until the first count, which only records the start time, so elapsed and bytesx stay 0
	 * until a second call.
	 */
	private Long 		         start;
						         
	private long 			     elapsed;

	/**
	 * Bytes per whole second elapsed; 0 during the first second.
	 */
	private long 			     bytesx;

	private long 		         step = 100;
	/**
	 * Percentages already sent to onStep, so repeated counts at the same percentage fire it once.
	 */
	private Set<Long> 			 published = new HashSet<>();

	private ProgressEventListener listener;

	public long getTotalBytes()
	{
		return totalBytes;
	}

	public long getElapsed()
	{
		return elapsed;
	}
	
	/**
	 * count computes perc % step, so step must be positive.
	 */
	public void setStep(long step) {
		this.step = step;
	}

	public ProgressionCounter(ProgressEventListener listener, long totalBytes)
	{
		super();
		Objects.requireNonNull(listener, "listener cannot be null");
		this.listener = listener;
		this.totalBytes = totalBytes;
		this.step = computeStep();
	}

	public ProgressionCounter(ProgressEventListener listener, long totalBytes, long step)
	{
		this(listener, totalBytes);
		this.step = step;
	}

	/**
	 * e.g. a 200 MB total gives 10, so steps fire at 10%, 20% and so on; below 10 MB only 100%
	 * fires.
	 */
	protected long computeStep() 
	{
		if (totalBytes < ByteSizes.mega(10)) 
			return 100;
		if (totalBytes <= ByteSizes.mega(50))
			return 50;
		if (totalBytes <= ByteSizes.mega(500))
			return 10;
		if (totalBytes <= 1073741824L)
			return 5;
		if (totalBytes <= ByteSizes.giga(10))
			return 2;
		
		return 1;
	}

	public void count(long chunckTransferred)
	{
		bytesTransferred += chunckTransferred;
		
		if (start != null)
		{
			elapsed = System.currentTimeMillis() - start;
			long seconds = elapsed / 1000;
			bytesx = seconds > 0 ? (bytesTransferred / seconds) : 0;
		} 
		else
			start = System.currentTimeMillis();

		// With a total of 0 or less, bytes and timing still accumulate but no callback fires.
		if (totalBytes > 0)
		{
			// Integer division truncates, e.g. 3,000 of 8,000 bytes gives 37.
			perc = (bytesTransferred * 100 / totalBytes);
			listener.onProgress(bytesTransferred, bytesx, (short) perc);

			if (perc != 0 && perc % step == 0 && !published.contains(perc))
			{
				published.add(perc);
				listener.onStep(bytesTransferred, bytesx, (short) perc);
			}
		}
	}
};
