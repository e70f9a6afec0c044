/*
 * Collects wall-clock timings and item counts for a fixed set of job kinds and renders them as a
 * text report. The constructor creates one JobPerf for every Job value, so the accessor methods
 * never return null. A JobPerf times the whole job with its Kron, counts how many times it ran,
 * and hands out ThreadPerf entries whose item increments also raise the job's total. toString
 * lists only jobs whose run count is above zero, sorted by enum name, with each job's threads
 * indented beneath it.
 */
package co.melnoria.plantview.local.components.analyzer.utils;

import co.melnoria.components.string.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JobsPerformance {

    public static enum Job {
        BUCKET, CHECKSUM, CLEANER, THUMBS, TILES, EQUIRECT, EQUI2x1, PDF2IMAGE, CUBETILES
    }

    public static class Kron {

        private boolean run = false;
        private long startTime;
        /**
         * -1 marks that no stop has happened since the last start, which elapsedOrNull turns into
         * null.
         */
        private long elapsed = -1l;

        public void start() {
            this.run = true;
            // Clearing the previous result here means a restarted timer reports null from
            // elapsedOrNull until it is stopped again.
            this.elapsed = -1l;
            this.startTime = System.nanoTime();
        }

        public void stop() {
            this.run = false;
            this.elapsed = lap();
        }

        public long lap() {
            return System.nanoTime() - startTime;
        }

        /**
         * While running this reads the clock live; once stopped it returns the frozen value, and
         * before any stop it returns -1.
         */
        public long elpased() {
            if (run)
                return lap();
            else
                return elapsed;
        }

        public Long elapsedOrNull() {
            return this.elapsed == -1l ? null : this.elapsed;
        }

        public static Kron newKron(){
            return new Kron();
        }
    }

    /**
     * Per-worker slice of a JobPerf with its own timer and item count; every item increment is
     * also forwarded to the owning job.
     */
    public static class ThreadPerf {

        private JobPerf jobPerf;
        private Kron kron = new Kron();
        private AtomicInteger items = new AtomicInteger();

        public ThreadPerf start() {
            this.kron.start();
            return this;
        }

        public void end() {
            this.kron.stop();
        }

        public int items() {
            return items.get();
        }

        public Integer itemsOrNull() {
            return items.get() > 0 ? items.get() : null;
        }

        public void incrementItems() {
            items.incrementAndGet();
            // Because the parent is bumped too, the job total equals the sum of its threads'
            // counts plus any increments made directly on the job.
            this.jobPerf.incrementItems();
        }

        public Kron kron() {
            return kron;
        }

        public ThreadPerf(JobPerf jobPerf) {
            this.jobPerf = jobPerf;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Nanoseconds are truncated to whole milliseconds, so 1,999,999 ns prints as 1.
            builder.append(" elapsed=").append(FormatUtils.padRight(TimeUnit.MILLISECONDS.convert(kron.elpased(), TimeUnit.NANOSECONDS), 9));
            builder.append(" items=").append(FormatUtils.padRight(items.get(), 5));
            return builder.toString();
        }

    }

    public static class JobPerf {

        private Job job;
        private Kron kron = new Kron();
        /**
         * times counts runs and decides whether the job appears in the report; items counts
         * processed units across all threads.
         */
        private AtomicInteger times = new AtomicInteger();
        private AtomicInteger items = new AtomicInteger();
        private List<ThreadPerf> threads;

        public Job job(){
            return this.job;
        }

        /**
         * start alone leaves times unchanged, so a job started only this way is left out of
         * JobsPerformance.toString; startAndIncrementTimes makes it show up.
         */
        public JobPerf start() {
            this.kron.start();
            return this;
        }

        public JobPerf startAndIncrementTimes() {
            return this.start().incrementTimes();
        }

        public void end() {
            this.kron.stop();
        }

        public void incrementItems() {
            this.items.incrementAndGet();
        }

        public JobPerf incrementTimes() {
            times.incrementAndGet();
            return this;
        }

        public boolean hasRan() {
            return times.get() > 0;
        }

        public List<ThreadPerf> threads() {
            return threads;
        }

        public int items() {
            return items.get();
        }

        public Integer itemsOrNull() {
            return items.get() > 0 ? items.get() : null;
        }

        public Kron kron() {
            return this.kron;
        }

        /**
         * Synchronized so concurrent workers can register without losing entries; the list is
         * created on the first call, so threads() returns null until then.
         */
        public synchronized ThreadPerf newThread() {
            if (Objects.isNull(threads))
                threads = new ArrayList<>();
            ThreadPerf threadPerf = new ThreadPerf(this);
            threads.add(threadPerf);
            return threadPerf;
        }


        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(FormatUtils.padLeft(job.name(), 10));
            builder.append(" times=").append(FormatUtils.padRight(times.get(), 3));
            builder.append(" elapsed=").append(FormatUtils.padRight(TimeUnit.MILLISECONDS.convert(kron.elpased(), TimeUnit.NANOSECONDS), 9));
            builder.append(" items=").append(FormatUtils.padRight(items.get(), 5));
            if (Objects.nonNull(threads)) {
                for (int i = 0, imax = threads.size(); i < imax; i++) {
                    ThreadPerf tp = threads.get(i);
                    builder.append("\n");
                    builder.append("\t");
                    // Thread lines are numbered in registration order, starting at 0.
                    builder.append("#").append(FormatUtils.padRight(i, 4)).append(" ");
                    builder.append(tp.toString());
                }
            }
            return builder.toString();
        }

        public static JobPerf of(Job job) {
            JobPerf jobPerf = new JobPerf();
            jobPerf.job = job;
            return jobPerf;
        }



    }

    /**
     * Filled by the constructor with an entry for every Job value; being protected, subclasses
     * work on the same map.
     */
    protected Map<Job, JobPerf> jobsPerf = new HashMap<>();

    public JobsPerformance(){
        for (Job job: Job.values()
        ) {
            this.jobsPerf.put(job, JobPerf.of(job));
        }
    }


    public JobPerf bucketPerf(){
        return this.jobsPerf.get(Job.BUCKET);
    }
    public JobPerf checksumPerf(){
        return this.jobsPerf.get(Job.CHECKSUM);
    }
    public JobPerf cleanPerf(){
        return this.jobsPerf.get(Job.CLEANER);
    }
    public JobPerf thumbsPerf(){
        return this.jobsPerf.get(Job.THUMBS);
    }
    public JobPerf tilesPerf(){
        return this.jobsPerf.get(Job.TILES);
    }
    public JobPerf equirectPerf(){
        return this.jobsPerf.get(Job.EQUIRECT);
    }
    public JobPerf cubeTilesPerf(){
        return this.jobsPerf.get(Job.CUBETILES);
    }
    public JobPerf equiTo2x1Perf(){
        return this.jobsPerf.get(Job.EQUI2x1);
    }
    public JobPerf pdf2ImagePerf(){
        return this.jobsPerf.get(Job.PDF2IMAGE);
    }



    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        this.jobsPerf.values().stream()
                .filter(JobPerf::hasRan)
                .sorted((ja, jb) -> ja.job().name().compareTo(jb.job.name()))
                .forEach(j -> builder.append(j.toString()).append("\n"));
        return builder.toString();
    }

}
