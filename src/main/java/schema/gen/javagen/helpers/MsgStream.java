/*
 * Sink that receives validation messages, each tagged with the path of the file it concerns.
 */
package schema.gen.javagen.helpers;

import schema.gen.intf.types.ValidationMsg;

public interface MsgStream {
	public void add(String filepath, ValidationMsg msg);
}
