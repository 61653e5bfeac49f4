/*
 * Resolves a type reference in a JgSchema to a JgFullType, either through the schema it was
 * imported from or through a local Java class map. getFullType looks up the type definition and
 * asks tryAsExternal whether its type is external. An external type is resolved against the map
 * that findMap selects by its own schema ref. Any other type takes its Java class from the
 * supplied map. The instance holds only the JavaClassMaps list that findMap searches.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.javagen.types.ExternalClassType;
import schema.gen.javagen.types.JavaClassMap;
import schema.gen.javagen.types.JavaClassMapEntry;
import schema.gen.javagen.types.JavaClassMaps;
import schema.gen.javagen.types.JgFullType;
import schema.gen.javagen.types.JgSchema;
import schema.gen.javagen.types.JgType;
import schema.gen.javagen.types.JgTypeDef;
import schema.runtime.types.SchemaRef;

public class JgSchemaHelper {

	private final JavaClassMaps maps;
	
	public static final JgSchemaHelper create(JavaClassMaps maps) { return new JgSchemaHelper(maps); }

	private JgSchemaHelper(JavaClassMaps maps) { this.maps = maps; }
	
	public final JgFullType getFullType(String typeRef, JgSchema jgschema, JavaClassMap map) {
		JgTypeDef def = getType(typeRef, jgschema);
		ExternalClassType ext = tryAsExternal(def.getType()); 
		if(ext!=null) return getExternalType(ext);		
		JavaClassMapEntry entry = map.tryGet(typeRef);
		Err.errN(entry);
		return JgFullType.create(entry.getJavaClass(), def, jgschema, map);
	}
	
	public final JgFullType getFullType(String typeRef, JgSchema jgschema, SchemaRef schemaRef) {
		JavaClassMap map = findMap(schemaRef, maps);
		return getFullType(typeRef, jgschema, map);
	}
	
	public static final ExternalClassType tryAsExternal(JgType type) {
		// Primitive, Java and templated types return null, so getFullType falls through to the
		// class-map lookup; any kind that is neither these nor external throws.
		if(type.isPrimitive()||type.isJava()||type.isTemplated()) return null;
		if(type.isExternal()) return type.asExternal();
		throw Err.errM(type);
	}
	
	private JgFullType getExternalType(ExternalClassType type) {
		JavaClassMap map = findMap(type.getSchemaRef(), maps);
		JgTypeDef def = type.getJgSchema().getJgTypeDefs().tryGet(type.getType()); 
		return JgFullType.create(type.getExtClass(), def, type.getJgSchema(), map);
	}
	
	public final JavaClassMap findMap(SchemaRef schemaRef) { return findMap(schemaRef, maps); }
	
	public static JavaClassMap findMap(SchemaRef schemaRef, JavaClassMaps maps) {
		// Linear scan in index order, so when two entries share an equal schema ref the first one
		// wins; no match throws with the ref in the message.
		for(int i=0;i<maps.size();i++) 
			if(maps.get(i).getSchemaRef().eq(schemaRef)) 	
				return maps.get(i).getClassMap();
		throw Err.err("Unknown schema ref "+schemaRef);
	}	
	
	public static final JgTypeDef getType(String typeRef, JgSchema jgschema) {
		JgTypeDef def = jgschema.getJgTypeDefs().tryGet(typeRef);
		Err.ensure(def!=null);
		return def;
	}

}
