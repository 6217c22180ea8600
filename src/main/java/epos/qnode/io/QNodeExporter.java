/*
 * Serialises a QNode to XML with XStream and writes it to a file, reporting failure as false or
 * null instead of throwing IOException. The reflection provider first invokes every public
 * no-argument method whose name begins with get, discarding the results. It then lets the standard
 * field serialisation run.
 */
package epos.qnode.io;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;

import epos.qnode.QNode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class QNodeExporter implements FileExporter {

	public File[] exportData(Object data) throws Exception {
		
		return null;
	}

	public Class[] getInputType() {
		Class<QNode>[] input = new Class[1];
		input[0] = QNode.class;
		return input;
	}

	public Class<? extends File> getOutputType() {
		return File.class;
	}

	public boolean isApplicable(Object data) {
		if (data instanceof QNode)
			return true;

		return false;
	}

	public boolean exportData(QNode node, File file) {

		// A null file or node returns false without touching the disk.
		if (file == null)
			return false;

		if (node == null)
			return false;

		XStream xstream = new XStream(new PureJavaReflectionProvider() {

			// calls every public no-argument getter before the fields are visited
			@Override
			public void visitSerializableFields(Object object, ReflectionProvider.Visitor visitor) {
				// getMethods includes inherited public methods; exceptions thrown by a getter are
				// ignored and serialisation continues.
				Method methods[] = object.getClass().getMethods();
				for (Method m : methods) {
					if (m.getName().startsWith("get")
							&& m.getParameterTypes().length == 0)
						try {
							m.invoke(object);
						} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
						}
				}

				super.visitSerializableFields(object, visitor);

			}

		});

		BufferedOutputStream stream = null;
		// The stream is closed on success and again in finally; an IOException while writing
		// yields false.
		try {
			stream = new BufferedOutputStream(new FileOutputStream(file));
			xstream.toXML(node, stream);
			stream.flush();
			stream.close();

		} catch (IOException e) {
			return false;
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
				}
		}

		return true;
	}

	/**
	 * Returns a one-element array with the target on success, and null when data is not a QNode or
	 * writing failed.
	 */
	public File[] exportData(Object data, File target) throws Exception {
		if (data instanceof QNode)
			if (exportData((QNode) data, target)) {
				return new File[] { target };
			}

		return null;
	}
}
