/*
 * Declares an empty public class that defines no fields or methods.
 */
package epos.model.matrix.io;

public class MatrixImporter {
	

}
