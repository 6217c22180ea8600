package epos.io.dataparser;

/**
 * Turns text into a value of one type (registered on epos.io@Dataparser with its type).
 */
public interface DataParser {
	/** @return the value, or null if the text is not valid */
	Object parse(String text);
}
