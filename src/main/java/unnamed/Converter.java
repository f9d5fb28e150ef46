package unnamed;

/**
 * Interface for Data Converter
 */
public interface Converter {

    /**
     * convert takes and returns Object, so implementations cast to the class they support.
     */
    public boolean supports(Class<?> cls);

    public Object convert(Object object);
}
