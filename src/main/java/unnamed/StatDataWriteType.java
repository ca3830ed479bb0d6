/*
 * Captures Hashtable<String, Long> for Jackson so saveStatData can write the statistics as JSON.
 */
package unnamed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Hashtable;

class StatDataWriteType extends TypeReference<Hashtable<String, Long>> { }
