/*
 * Captures Hashtable<String, Long> for Jackson so loadStatData can parse the stored statistics.
 */
package unnamed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Hashtable;

class StatDataReadType extends TypeReference<Hashtable<String, Long>> { }
