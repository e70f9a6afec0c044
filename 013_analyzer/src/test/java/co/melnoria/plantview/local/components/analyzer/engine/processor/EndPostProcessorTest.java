/*
 * Runs EndPostProcessor on contexts that hold only element states, then checks the task state,
 * message and response code it leaves. end builds one bare task element per state, ends the
 * analysis with the given error and asserts that an end date was set. JUnit creates a new test
 * instance per method, so response is fresh in each test but shared by the calls to end within one
 * test.
 */
package co.melnoria.plantview.local.components.analyzer.engine.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import co.melnoria.components.engines.exception.EngineInterruptedException;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerFixture;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerResponse;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerElementException;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerInterruptedException;
import co.melnoria.plantview.local.components.analyzer.engine.exception.NoSuchElementToProcessException;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.domain.util.TaskElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EndPostProcessorTest {

	private final AnalyzerResponse response = new AnalyzerResponse();

	/**
	 * @return the task once the analysis ended with this error and these element states
	 */
	private Task end(Throwable error, TaskElement.State... states) {
		Task task = AnalyzerFixture.task();
		List<AnalyzerTaskElement> elements = new ArrayList<>();
		for (TaskElement.State state : states) {
			AnalyzerTaskElement element = new AnalyzerTaskElement();
			element.setState(state);
			elements.add(element);
		}
		AnalyzerContext context = AnalyzerFixture.context(task, elements, List.of());
		new EndPostProcessor().process(context, response, error);
		assertNotNull(task.getEndDate());
		return task;
	}

	@Test
	void doneWhenEveryElementIsDone() {
		Task task = end(null, TaskElement.State.DONE, TaskElement.State.DONE);
		assertEquals(Task.State.DONE, task.getState());
		assertEquals(null, task.getMessage());
		assertEquals(0, response.getCode());
	}

	@Test
	void doneWhenThereIsNothingToProcess() {
		// With no elements and NoSuchElementToProcessException, the task still ends DONE, with a
		// message saying nothing was found.
		Task task = end(new NoSuchElementToProcessException());
		assertEquals(Task.State.DONE, task.getState());
		assertEquals("no elements found to process", task.getMessage());
	}

	@Test
	void errorWithTheCountOfFailedElements() {
		// One failed element gives the singular wording and two give the plural; the failed
		// elements need not be next to each other.
		assertEquals("There is 1 element in error", end(null, TaskElement.State.DONE, TaskElement.State.FAILED).getMessage());
		Task task = end(null, TaskElement.State.FAILED, TaskElement.State.DONE, TaskElement.State.FAILED);
		assertEquals(Task.State.ERROR, task.getState());
		assertEquals("There are 2 elements in error", task.getMessage());
	}

	@Test
	void cancelledWhenTheTaskIsCancelledOrInterrupted() {
		// The cancellation is found as the cause of the element exception. The message equals the
		// key because the fixture answers messages with their codes.
		Task task = end(new AnalyzerElementException("element",
				new AnalyzerInterruptedException(AnalyzerInterruptedException.InterruptionCause.TASK_CANCELLED)));
		assertEquals(Task.State.CANCELLED, task.getState());
		assertEquals("msg.analyzer.task.termination.cancelled", task.getMessage());
		assertEquals(Task.State.CANCELLED, end(new EngineInterruptedException("stopped")).getState());
	}

	@Test
	void errorWithTheStackTraceOfAnyOtherFailure() {
		// A DONE element does not keep the task DONE when an unlisted exception ends the analysis.
		// The message begins with the exception's string form, and the response code becomes 12.
		Task task = end(new IllegalStateException("disk full"), TaskElement.State.DONE);
		assertEquals(Task.State.ERROR, task.getState());
		assertEquals(12, response.getCode());
		assertEquals(true, task.getMessage().startsWith("java.lang.IllegalStateException: disk full"), task.getMessage());
	}
}
