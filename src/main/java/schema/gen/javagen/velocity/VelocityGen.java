/*
 * Renders classpath templates to strings: the constructor configures and starts one Velocity
 * engine, and transform loads a template from the fixed template directory, merges it with a
 * JavaClassCtx and returns the text; any engine failure is rethrown as JavaGenException.
 */
package schema.gen.javagen.velocity;

import java.io.StringWriter;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import schema.gen.javagen.common.JavaGenException;

public class VelocityGen {
  
  private static final String TEMPLATE_DIR = "schema/gen/javagen/templates";
  private final VelocityEngine ve = new VelocityEngine();
  
  public VelocityGen() {
    
    try {
      // Templates are resolved through the class loader, so the directory must be on the
      // classpath; loaded templates are cached and engine logging is discarded.
      ve.setProperty("resource.loader", "class");
      ve.setProperty("class.resource.loader.description", "Velocity Classpath Resource Loader");
      ve.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
      ve.setProperty("class.resource.loader.cache", "true");
      ve.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem");
      ve.init();
    } catch (Exception e) {
      throw new JavaGenException(e);
    }
    
  }
  
  /**
   * transform a template with the specified VelocityContext.
   * templateFile is relative that used by ResourceLoader
   */
  public String transform(String templateFile, JavaClassCtx vc) {

    try {
    
      Template template = ve.getTemplate(TEMPLATE_DIR + "/" + templateFile, "utf-8");
      // Stored in the caller's context, where it stays after the call, so templates can refer to
      // the template directory.
      vc.put("TEMPLATE_DIR", TEMPLATE_DIR);
      StringWriter sw = new StringWriter();
      template.merge(vc.getVelocityContext(), sw);
      return sw.toString();
    
    } catch (Exception e) {
      throw new JavaGenException(e);
    }
  
  }

}
