/*
 * Utilities over raw Maps: merging two lists of maps by matching key values and summing numeric
 * fields, converting beans to maps through their getters, and flattening maps that nest
 * collections of maps into a flat list of leaf maps. concatAndSumMaps pairs maps with isEquals and
 * adds values with sumMaps into the map from the first list, changing it in place. toMap recurses
 * into list-valued properties, and resumeMaps recurses through nested collections, copying parent
 * entries into children. Several methods change the maps they are given rather than copying them.
 */
package com.fenrevio.basementortools.tools.map;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementortools.tools.reflections.ToolReflections;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ToolMap {

    public static List<Map> concatAndSumMaps(List<Map> mapsA, List<Map> mapsB, String[] iguals, String[] soma) {
        // The lists are copied so removing matched maps from listaAuxB leaves the caller's mapsB
        // unchanged; the maps themselves are shared, so sums land in mapsA's maps.
        List<Map> listaAuxA = new LinkedList<>(mapsA);
        List<Map> listaAuxB = new LinkedList<>(mapsB);
        List<Map> resultado = new LinkedList<>();

        // Each A map takes the first remaining B map with equal iguals values, which is removed so
        // it pairs once; e.g. A=[{id:1,q:2}], B=[{id:1,q:3},{id:2,q:1}], iguals {id}, soma {q}
        // gives [{id:1,q:5},{id:2,q:1}].
        for (Map mapA : listaAuxA) {

            Map mapB = null;
            int indexB = 0;
            for (indexB = 0; indexB < listaAuxB.size(); indexB++) {
                Map t = listaAuxB.get(indexB);
                if (isEquals(mapA, t, iguals)) {
                    mapB = t;
                    break;
                }
            }
            if (mapB != null) {
                sumMaps(mapA, mapB, soma);
                // indexB still holds the matching position because the search loop broke there.
                listaAuxB.remove(indexB);
                resultado.add(mapA);
            } else {
                resultado.add(mapA);
            }
        }
        // B maps that matched nothing are appended after all A maps, in their original order.
        resultado.addAll(listaAuxB);
        return resultado;
    }

    public static boolean isEquals(Map mapA, Map mapB, String[] iguals) {
        boolean ret = true;
        // With no keys to compare, no two maps count as equal, so concatAndSumMaps then merges
        // nothing.
        if (iguals.length == 0) {
            return false;
        }
        for (String iguali : iguals) {

            Object valorA = mapA.get(iguali);
            Object valorB = mapB.get(iguali);
            // Objects.equals treats two nulls as equal, so maps that both lack a key still match
            // on it.
            ret = ret && Objects.equals(valorB, valorA);
            if (!ret) {
                return ret;
            }
        }
        return ret;
    }

    public static void sumMaps(Map mapA, Map mapB, String[] soma) {

        for (String somai : soma) {
            Object valorA = mapA.get(somai);
            Object valorB = mapB.get(somai);
            // Both values must be Numbers; otherwise mapA's entry for that key is left unchanged.
            if ((valorA != null) && (valorA instanceof Number)) {
                if ((valorB != null) && (valorB instanceof Number)) {
                    Number vA = (Number) valorA;
                    Number vB = (Number) valorB;
                    // The sum is taken in double and then narrowed to valorA's class; e.g. Integer
                    // 2 plus Double 1.7 gives 3.7, stored as Integer 3.
                    Number res = vA.doubleValue() + vB.doubleValue();
                    if (Short.class.isAssignableFrom(valorA.getClass())) {
                        mapA.put(somai, res.shortValue());
                    } else if (Integer.class.isAssignableFrom(valorA.getClass())) {
                        mapA.put(somai, res.intValue());
                    } else if (Float.class.isAssignableFrom(valorA.getClass())) {
                        mapA.put(somai, res.floatValue());
                    } else if (Double.class.isAssignableFrom(valorA.getClass())) {
                        mapA.put(somai, res.doubleValue());
                    } else if (Long.class.isAssignableFrom(valorA.getClass())) {
                        mapA.put(somai, res.longValue());
                    } else {
                        // Any other Number type, such as BigDecimal, is replaced by the Double
                        // sum.
                        mapA.put(somai, res);
                    }
                }
            }
        }

    }

    public static Map get(Map o, List<Map> listaAuxB, String... keys) {
        // Returns the first map whose values for all keys equal o's, or null; unlike isEquals, an
        // empty keys array matches the first map.
        for (Map t : listaAuxB) {
            int qtd = 0;
            for (String key : keys) {
                qtd += Objects.equals(o.get(key), t.get(key)) ? 1 : 0;
            }
            if (qtd == keys.length) {
                return t;
            }
        }
        return null;
    }

    public static List toMap(List list) throws ExceptionReflection {
        List ret = new LinkedList();
        for (Object o : list) {
            ret.add(toMap(o));
        }
        return ret;
    }

    public static Map toMap(Object o) throws ExceptionReflection {
        // Every getter-derived field is read through ToolReflections; list values become lists of
        // maps element by element, while other values, nested beans included, are stored as they
        // are.
        List<Method> gets = ToolReflections.getGetMethods(o.getClass());
        Map retorno = new HashMap();
        for (Method m : gets) {
            String fieldName = ToolReflections.getFieldName(m);
            Object value = ToolReflections.getFieldValueFromGetMethod(fieldName, o);
            if ((value != null) && List.class.isAssignableFrom(value.getClass())) {
                List l = (List) value;
                retorno.put(fieldName, toMap(l));
            } else {
                retorno.put(fieldName, value);
            }
        }
        return retorno;
    }

    public static List<Map> resumeMaps(Collection<Map> listaMapps) {
        List<Map> lista = new LinkedList<>();
        // Starts the recursion with no parent and collects the leaf maps into a new list.
        resumeMaps(null, listaMapps, lista);
        return lista;
    }

    // Flattens nested collections of maps, copying the parent's keys into each child map.
    private static void resumeMaps(Map parent, Collection<Map> listaMaps, List<Map> fimMaps) {
        for (Map m : listaMaps) {
            // Collections are gathered before parent entries are copied in, so a collection
            // inherited from the parent is not descended into again.
            List<Collection> colecoes = getCollectionsCaseExists(m);
            if (parent != null) {
                for (Object o : parent.keySet()) {
                    // putIfAbsent keeps the child's own value when both maps define a key.
                    m.putIfAbsent(o, parent.get(o));
                }
            }
            // A map with non-empty collections is replaced by the maps taken from them; only maps
            // without such collections reach fimMaps.
            if (colecoes.size() > 0) {
                resumeMaps(m, resumeOneMap(colecoes), fimMaps);
            } else {
                fimMaps.add(m);
            }
        }
    }

    private static Collection<Map> resumeOneMap(List<Collection> colecoes) {
        // Sorting puts the smallest collection first; only its maps are kept, each receiving
        // putAll of every map in the others, so with sizes 1 and 2 the single map takes both maps'
        // entries, the second overriding the first.
        Collections.sort(colecoes, new Comparator<Collection>() {

            @Override
            public int compare(Collection o1, Collection o2) {
                return Integer.compare(o1.size(), o2.size());
            }
        });
        Collection l1 = colecoes.get(0);
        for (Map m : (Collection<Map>) l1) {
            for (int i = 1; i < colecoes.size(); i++) {
                for (Map m2 : (Collection<Map>) colecoes.get(i)) {
                    m.putAll(m2);
                }
            }
        }
        return l1;
    }

    private static List<Collection> getCollectionsCaseExists(Map m) {
        Set keySet = m.keySet();
        List<Collection> collections = new ArrayList<>();
        for (Object o : keySet) {
            Object value = m.get(o);
            // Empty collections are skipped, so a map whose only collections are empty counts as a
            // leaf; elements are not checked, and a non-Map element throws ClassCastException when
            // iterated later.
            if (value instanceof Collection) {
                Collection l = (Collection<Map>) value;
                if (!l.isEmpty()) {
                    collections.add(l);
                }
            }
        }
        return collections;
    }
}
