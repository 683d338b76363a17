package esac.archive.absi.util.collect;

import java.util.Collection;
import java.util.Iterator;

public class CollectionsAndMaps {

	private CollectionsAndMaps() {
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	/**
	 * @return the element at the given position in the iteration order of the collection.
	 */
	public static <T> T get(Collection<T> collection, int index) {
		Iterator<T> iterator = collection.iterator();
		for (int i = 0; i < index; i++) {
			iterator.next();
		}
		return iterator.next();
	}

}
