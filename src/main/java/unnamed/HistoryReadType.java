/*
 * Captures ArrayList<HistoryRecord> as a Jackson TypeReference, keeping the generic type that
 * erasure drops, for loadHistory.
 */
package unnamed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import ru.yandex.searchlib.search.HistoryRecord;

class HistoryReadType extends TypeReference<ArrayList<HistoryRecord>> { }
