/*
 * Captures ArrayList<HistoryRecord> as a Jackson TypeReference, keeping the generic type that
 * erasure drops, for addHistoryRecord.
 */
package unnamed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import ru.yandex.searchlib.search.HistoryRecord;

class HistoryAddType extends TypeReference<ArrayList<HistoryRecord>> { }
