/**
 * An empty public class with no fields or methods of its own.
 */
public class FESearchRowMapper {

}
