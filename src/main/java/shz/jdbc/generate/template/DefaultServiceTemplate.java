/*
 * Generates the service interface named <Entity>Service under modules/<module>, in the package
 * <base>.<module>.service. It declares add, update, page and detail, plus a default list method
 * that delegates to page. DefaultServiceImplTemplate emits a class implementing this interface
 * with matching signatures, so parameter and return types here must stay in step with it. The
 * interface extends IService only when the super entity is not a RecordEntity type.
 */
package shz.jdbc.generate.template;

import java.util.LinkedList;
import java.util.List;

import lombok.val;
import shz.core.orm.entity.RecordEntity;
import shz.jdbc.generate.FileTemplate;

public class DefaultServiceTemplate extends FileTemplate {

    @Override
    protected String path() {
        return "modules/" + info.getModuleName();
    }

    @Override
    public String packageName() {
        return info.getBasePackage() + "." + info.getModuleName() + ".service";
    }

    @Override
    public String className() {
        return info.getTemplates().entityTemplate().className() + "Service";
    }

    @Override
    protected String classDescription() {
        // RecordEntity types get a bare interface, matching the implementation that extends
        // RecordService instead of BaseService.
        if (info.getSuperEntityClass() != null && RecordEntity.class.isAssignableFrom(info.getSuperEntityClass())) {
            return "public interface " + className();
        }

        FileTemplate entityTemplate = info.getTemplates().entityTemplate();
        imports.add("import shz.core.orm.IService;");
        imports.add(entityTemplate.getImport());
        return "public interface " + className() + " extends IService<" + entityTemplate.className() + ">";
    }

    @Override
    protected List<String> content() {
        List<String> content = new LinkedList<>();
        val entityTemplate = info.getTemplates().entityTemplate();

        FileTemplate addTemplate = info.getTemplates().addVoTemplate();
        FileTemplate updateTemplate = info.getTemplates().updateVoTemplate();
        FileTemplate queryTemplate = info.getTemplates().queryVoTemplate();
        FileTemplate detailTemplate = info.getTemplates().detailVoTemplate();

        content.add("    Long add(" + addTemplate.className() + " vo);\n");
        content.add("    void update(" + updateTemplate.className() + " vo);\n");
        content.add("    PageInfo<" + queryTemplate.className() + ".Vo> page(PageVo<" + queryTemplate.className() + ", " + queryTemplate.className() + ".Vo> vo);\n");
        // The generated list wraps the query in PageVo.max and returns only the data of the
        // resulting page.
        content.add("    default List<" + queryTemplate.className() + ".Vo> list(" + queryTemplate.className() + " vo) {");
        content.add("        return page(PageVo.max(vo)).getData();");
        content.add("    }\n");
        content.add("    " + detailTemplate.className() + " detail(Long id);");

        // The entity import is added on both paths, including the RecordEntity path where
        // classDescription does not add it.
        imports.add(entityTemplate.getImport());
        imports.add(addTemplate.getImport());
        imports.add(updateTemplate.getImport());
        imports.add(queryTemplate.getImport());
        imports.add(detailTemplate.getImport());
        imports.add("import shz.core.model.PageInfo;");
        imports.add("import shz.spring.model.PageVo;");
        imports.add("import java.util.List;");
        return content;
    }

}
