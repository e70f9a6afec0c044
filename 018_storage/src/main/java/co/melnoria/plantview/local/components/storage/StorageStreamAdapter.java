/*
 * Reports the progress of one storage transfer for a single task element. The constructor reads
 * the element's size from the element context and picks a logging step from it. Each
 * bytesTransferred call stores the running total, derives a bytes-per-second rate from the first
 * call's time, and pushes total, rate and percentage to the context. At each multiple of the step
 * it logs one line and publishes the audit element, and the logged set keeps one entry per
 * percentage across calls.
 */
package co.melnoria.plantview.local.components.storage;

import co.melnoria.components.number.ByteSizes;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.storage.components.entries.StreamAdapter;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageStreamAdapter extends StreamAdapter {
	private static final Logger logger = LoggerFactory.getLogger(StorageStreamAdapter.class);
	protected StorageTaskElementContext context;
	protected StorageTaskElement element;
	protected long totalBytes;
	protected long totalBytesTransferred;
	protected Long start;
	protected long elapsed;
	protected long bytesx;
	/**
	 * Percentage step between progress log lines; computePace replaces it based on totalBytes.
	 */
	protected long pace = 100L;
	protected Set<Long> logged = new HashSet<>();

	public long getTotalBytes() {
		return totalBytes;
	}

	public StorageStreamAdapter(StorageTaskElementContext ctx) {
		context = ctx;
		element = ctx.getElement();
		totalBytes = element.getSize();
		computePace();
	}

	/**
	 * Larger elements get a smaller step and so log more often: a 200 MB element falls in the
	 * up-to-500 MB tier, so the pace is 10 and lines appear at 10%, 20% and so on.
	 */
	protected void computePace() {
		if (totalBytes < ByteSizes.mega(10)) {
			pace = 100;
		} else if (totalBytes <= ByteSizes.mega(50)) {
			pace = 50;
		} else if (totalBytes <= ByteSizes.mega(500)) {
			pace = 10;
		} else if (totalBytes <= 1073741824L) {
			pace = 5;
		} else if (totalBytes <= ByteSizes.giga(10)) {
			pace = 2;
		} else {
			pace = 1;
		}
	}

	public void restartOffset(long offset) {
	}

	@Override
	public long getBytesTransferred() {
		return totalBytesTransferred;
	}

	public void bytesTransferred(long totalBytesTransferred,
			int bytesTransferred) {
		this.totalBytesTransferred = totalBytesTransferred;
		if (start != null) {
			// start is set only on the first call, so that call leaves the rate at its previous
			// value, which is zero at first; elapsed is in whole seconds, so within the first
			// second the rate is zero.
			elapsed = (System.currentTimeMillis() - start) / 1000;
			bytesx = elapsed > 0 ? totalBytesTransferred / elapsed : 0;
		} else {
			start = System.currentTimeMillis();
		}
		if (totalBytes > 0) {
			// Integer division truncates, so 25 MB of 200 MB gives 12; the whole block is skipped
			// when the size is zero or negative, which avoids a division by zero.
			long perc = totalBytesTransferred * 100 / (long) totalBytes;
			context.syncTransferRate(totalBytesTransferred, bytesx, (short) perc);
			if (0 != perc && perc % pace == 0 && !logged.contains(perc)) {
				context.info(logger, "{} of {} {}%    {}/s", FormatUtils.padLeft(totalBytesTransferred, String.valueOf(totalBytes).length()), totalBytes, FormatUtils.padLeft(perc, 3), FormatUtils.formatByteUnits(bytesx));
				logged.add(perc);
				context.publishSyncAuditElement();
			}
		}
	}

	protected String hashes(long perc) {
		StringBuilder builder = new StringBuilder();
		for (long l = 0; l < perc / 10; l++) {
			builder.append("#");
		}
		return builder.toString();
	}

}
