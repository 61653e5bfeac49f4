/*
 * Wraps one Velocity context seeded with the class's package and class names, which templates read
 * as packageName and className; callers add further values through the put overloads before
 * merging.
 */
package schema.gen.javagen.velocity;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import schema.gen.intf.types.JavaClass;

public class JavaClassCtx {

  private final VelocityContext vc = new VelocityContext();
  
  public JavaClassCtx(JavaClass jclass) {
    vc.put("packageName", jclass.getPackageName());
    vc.put("className", jclass.getClassName());
  }
  
  public Context getVelocityContext() { 
    return vc;
  }
  
  public void put(String key, String value) {
    vc.put(key, value);
  }

  /**
   * The boolean is boxed to a Boolean before it is stored.
   */
  public void put(String key, boolean hasValue) {
    vc.put(key, hasValue);
  }

  public void put(String key, Object val) {
    vc.put(key, val);
  }
  
}
