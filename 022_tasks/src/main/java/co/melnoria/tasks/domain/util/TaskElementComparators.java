/*
 * Builds comparators for sorting task elements and their snapshots. byName orders by element hash,
 * then by bucket hash, using a natural string order. The others put the newest end or start date
 * first and fall back to a name order on ties. Every comparator reads the element's id and the
 * compared dates without null checks.
 */
package co.melnoria.tasks.domain.util;

import co.melnoria.components.string.StringComparators;

import java.util.Comparator;

public interface TaskElementComparators {

	Comparator<TaskElement<?>> byName = (tea, teb) -> {
		// Equal element hashes fall back to the bucket hash, so two elements with hash "b" sort by
		// bucket hashes "a1" before "a2".
		if(tea.getId().getBucketElementHash().equals(teb.getId().getBucketElementHash())) {
			return StringComparators.getNaturalComparator().compare(tea.getId().getBucketHash(), teb.getId().getBucketHash());
		}
		
		return StringComparators.getNaturalComparator().compare(tea.getId().getBucketElementHash(), teb.getId().getBucketElementHash()); 
	};

	static <T extends TaskElement<?>> Comparator<TaskElementSnapshot<T>> snaptshotByName() {
		return (a, b) -> {
			TaskElement<?> tea = a.element;
			TaskElement<?> teb = b.element;

			return byName.compare(tea, teb);
		};
	}

	static <T extends TaskElement<?>> Comparator<TaskElementSnapshot<T>> terminated() {
		return terminated(byName);
	}

	static <T extends TaskElement<?>> Comparator<TaskElementSnapshot<T>> terminated(
			Comparator<TaskElement<?>> fallback) {
		return (a, b) -> {
			T tea = a.element;
			T teb = b.element;

			// Negating gives descending end dates, so the latest finished element comes first.
			// Ties use the fallback reversed, so byName ties sort in descending name order.
			if (tea.getEndDate().compareTo(teb.getEndDate()) != 0) {
				return -1 * tea.getEndDate().compareTo(teb.getEndDate());
			}

			return -1 * fallback.compare((TaskElement<?>) tea, (TaskElement<?>) teb);
		};
	}

	static <T extends TaskElement<?>> Comparator<TaskElementSnapshot<T>> snapshotTerminated(
			Comparator<TaskElementSnapshot<T>> fallback) {
		return (a, b) -> {
			T tea = a.element;
			T teb = b.element;

			if (tea.getEndDate().compareTo(teb.getEndDate()) != 0) {
				return -1 * tea.getEndDate().compareTo(teb.getEndDate());
			}

			return -1 * fallback.compare(a, b);
		};
	}

	static <T extends TaskElement<?>> Comparator<TaskElementSnapshot<T>> working() {
		return working(byName);
	}

	static <T extends TaskElement<?>> Comparator<TaskElementSnapshot<T>> working(Comparator<TaskElement<?>> fallback) {
		return (a, b) -> {
			T tea = a.element;
			T teb = b.element;

			// The latest started element also comes first here, but ties keep the fallback's own
			// ascending order, unlike terminated.
			if (tea.getInitDate().compareTo(teb.getInitDate()) != 0) {
				return -1 * tea.getInitDate().compareTo(teb.getInitDate());
			}

			return fallback.compare((TaskElement<?>) tea, (TaskElement<?>) teb);
		};
	}

	static <T extends TaskElement<?>> Comparator<TaskElementSnapshot<T>> snapshotWorking(
			Comparator<TaskElementSnapshot<T>> fallback) {
		return (a, b) -> {
			T tea = a.element;
			T teb = b.element;

			if (tea.getInitDate().compareTo(teb.getInitDate()) != 0) {
				return -1 * tea.getInitDate().compareTo(teb.getInitDate());
			}

			return fallback.compare(a, b);
		};
	}

}
