package wordpress.acrobatics.Classes;

/**
 * One entry of availble_roles: the role's name, shown in the role spinner, and the value sent as
 * selected_role.
 */
public class Role {
    /**
     * Gson fills these fields by name from the JSON keys, so renaming them breaks the parsing of
     * availble_roles.
     */
    private String role_name;
    private String role_value;

    public String getRole_value() {
        return role_value;
    }

    /** The spinner's ArrayAdapter shows this text. */
    @Override
    public String toString() {
        return role_name;
    }
}
