/*
 * The query form: every column, the id included, as a condition field, plus a nested static Vo
 * with the same fields for result rows. It is named after the entity class plus "QueryVo".
 */
package shz.jdbc.generate.template;

import java.util.List;

public class DefaultQueryVoTemplate extends DefaultAddVoTemplate {

    @Override
    public String className() {
        return info.getTemplates().entityTemplate().className() + "QueryVo";
    }

    @Override
    protected List<String> content() {
        // The query conditions, then the nested Vo that a page of results is mapped to.
        List<String> content = fields(true, "    ");
        content.add("");
        content.add("    @Getter");
        content.add("    @Setter");
        content.add("    public static class Vo {");
        // The nested class relies on the Lombok imports registered by the inherited annotations();
        // the imports getType repeats collapse in the sorted set.
        content.addAll(fields(true, "        "));
        content.add("    }");
        return content;
    }
}
