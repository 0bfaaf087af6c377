/*
 * The update form: the add form's layout with the id field kept, so the row to change can be
 * named. It is called after the entity class plus "UpdateVo".
 */
package shz.jdbc.generate.template;

import java.util.List;

public class DefaultUpdateVoTemplate extends DefaultAddVoTemplate {

    @Override
    public String className() {
        return info.getTemplates().entityTemplate().className() + "UpdateVo";
    }

    @Override
    protected List<String> content() {
        return fields(true, "    ");
    }
}
