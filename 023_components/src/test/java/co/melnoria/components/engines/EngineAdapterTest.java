/*
 * Checks the order in which the engine runs processors, listener events, post-processors and the
 * end callback, by having every step and event append to a trace list in the context. The test
 * engine is its own only listener, and step and post build processors whose names pick their
 * behaviour. The expected traces are the contract: processors run in order until one fails or an
 * interruption is seen, then post-processors get that error or null until one fails, and onEnd
 * runs last.
 */
package co.melnoria.components.engines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.engines.events.PostProcessorErrorEvent;
import co.melnoria.components.engines.events.ProcessorDoneEvent;
import co.melnoria.components.engines.events.ProcessorErrorEvent;
import co.melnoria.components.engines.exception.EngineInterruptedException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EngineAdapterTest {

	static class Ctx extends ContextBase {
		final List<String> trace = new ArrayList<>();
	}

	static class Resp extends ResponseBase {
		String state;
	}

	/** Writes every event in the context's trace; replaces processor errors when replacement is set. */
	static class Engine extends EngineAdapter<Ctx, Resp> implements EngineEventListener<Ctx, Resp> {
		RuntimeException replacement;

		@SafeVarargs
		Engine(boolean checkForInterruption, Processor<Ctx>... steps) {
			super(checkForInterruption);
			// Steps run in the order given here, so they must all be passed in before work is
			// called.
			processors.addAll(List.of(steps));
			// Registering the engine itself sends every event to the overrides below.
			eventListeners.add(this);
		}

		@Override
		public void onEnd(Ctx context, Resp response) {
			context.trace.add("end");
		}

		@Override
		public void onProcessorDone(ProcessorDoneEvent<Ctx> event) {
			event.getContext().trace.add("done");
		}

		@Override
		public void onProcessorError(ProcessorErrorEvent<Ctx> event) {
			event.getContext().trace.add("error event " + event.getError().getMessage());
			if (replacement != null) {
				// Throwing from the listener makes this exception the error the post-processors
				// see, as listenerExceptionReplacesProcessorError expects.
				throw replacement;
			}
		}

		@Override
		public void onProcessorError(PostProcessorErrorEvent<Ctx, Resp> event) {
			event.getContext().trace.add("post error event " + event.getError().getMessage());
		}
	}

	/** Traces its name; "fail*" throws, "interrupt" interrupts the thread, "skip" is not runnable. */
	static Processor<Ctx> step(String name) {
		return new Processor<>() {
			public boolean isRunnable(Ctx context) {
				return !name.equals("skip");
			}

			public void process(Ctx context) {
				context.trace.add(name);
				if (name.startsWith("fail")) {
					throw new IllegalStateException(name);
				}
				if (name.equals("interrupt")) {
					Thread.currentThread().interrupt();
				}
			}

			public void error(Ctx context, Throwable error) {
				context.trace.add("error " + name);
			}
		};
	}

	/** Traces its name and the error it gets; "fail*" throws. */
	static PostProcessor<Ctx, Resp> post(String name) {
		return (context, response, error) -> {
			context.trace.add(name + " <- " + (error == null ? null : error.getMessage()));
			if (name.startsWith("fail")) {
				throw new IllegalArgumentException(name);
			}
		};
	}

	@SafeVarargs
	static List<String> work(Engine engine, PostProcessor<Ctx, Resp>... posts) {
		// The post-processors are added to the engine for good, so a second call on the same
		// engine would run them twice.
		engine.postProcessors.addAll(List.of(posts));
		Ctx context = new Ctx();
		engine.work(context, new Resp());
		return context.trace;
	}

	@Test
	void processorsRunInOrderThenPostProcessors() {
		// "skip" is not runnable, so it leaves no trace and gets no done event; each
		// post-processor sees a null error.
		assertEquals(List.of("a", "done", "b", "done", "p1 <- null", "p2 <- null", "end"),
				work(new Engine(false, step("a"), step("skip"), step("b")), post("p1"), post("p2")));
	}

	@Test
	void processorErrorStopsProcessorsAndReachesPostProcessors() {
		// The failing step's own error method runs before the listener's event; "never" is not
		// run, and both post-processors get the same error.
		assertEquals(List.of("fail", "error fail", "error event fail", "p1 <- fail", "p2 <- fail", "end"),
				work(new Engine(false, step("fail"), step("never")), post("p1"), post("p2")));
	}

	@Test
	void listenerExceptionReplacesProcessorError() {
		Engine engine = new Engine(false, step("fail"));
		engine.replacement = new IllegalStateException("replaced");
		// Index 3 is the first post-processor's entry, after "fail", "error fail" and "error event
		// fail".
		assertEquals("p1 <- replaced", work(engine, post("p1")).get(3));
	}

	@Test
	void failingPostProcessorStopsChainAndIsRethrownAfterOnEnd() {
		Engine engine = new Engine(false, step("a"));
		engine.postProcessors.addAll(List.of(post("fail post"), post("never")));
		Ctx context = new Ctx();
		assertEquals("fail post", assertThrows(IllegalArgumentException.class, () -> engine.work(context, new Resp())).getMessage());
		// "never" is missing because a failing post-processor ends the chain, yet onEnd still runs
		// before the exception leaves work.
		assertEquals(List.of("a", "done", "fail post <- null", "post error event fail post", "end"), context.trace);
	}

	@Test
	void interruptionReachesPostProcessorsSoTheRunEndsCancelled() {
		Engine engine = new Engine(true, step("interrupt"), step("never"));
		// A lambda rather than post(), so it adds no trace line; it maps the interruption
		// exception to a state.
		engine.postProcessors.add((context, response, error) -> response.state = error instanceof EngineInterruptedException ? "CANCELLED" : "DONE");
		Ctx context = new Ctx();
		Resp response = new Resp();
		engine.work(context, response);
		assertEquals("CANCELLED", response.state);
		// The step that set the flag still completes with a done event; the check before "never"
		// raises the error event, and no processor's error method is called.
		assertEquals(List.of("interrupt", "done", "error event Thread interrupted", "end"), context.trace);
		// Checked with Thread.interrupted, which would also clear a leftover flag before the next
		// test runs.
		assertFalse(Thread.interrupted(), "the check consumes the interrupt flag");
	}
}
