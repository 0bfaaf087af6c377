/*
 * The detail form: the add form's layout with the id field kept, named after the entity class plus
 * "DetailVo".
 */
package shz.jdbc.generate.template;

import java.util.List;

public class DefaultDetailVoTemplate extends DefaultAddVoTemplate {

    @Override
    public String className() {
        return info.getTemplates().entityTemplate().className() + "DetailVo";
    }

    @Override
    protected List<String> content() {
        return fields(true, "    ");
    }
}
