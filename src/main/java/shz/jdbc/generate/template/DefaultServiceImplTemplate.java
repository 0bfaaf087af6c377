/*
 * Generates the Spring @Service implementation class named <Entity>ServiceImpl under
 * modules/<module>, in the package <base>.<module>.service.impl. It reads class names and import
 * lines from the sibling templates in info.getTemplates() (entity, service, repository and the
 * add, update, query and detail VOs), so those templates must give consistent names. The super
 * entity picks the base class: RecordEntity types extend RecordService and all others extend
 * BaseService with the repository. It also picks the bodies: TreeEntity types get add, update and
 * delete that go through insertTree, updateTree and deleteTree, and all others get flat code-based
 * versions. The page and detail methods are the same in both cases.
 */
package shz.jdbc.generate.template;

import java.util.LinkedList;
import java.util.List;

import shz.core.orm.entity.RecordEntity;
import shz.core.orm.entity.TreeEntity;
import shz.jdbc.generate.FileTemplate;

public class DefaultServiceImplTemplate extends FileTemplate {

    @Override
    protected String path() {
        return "modules/" + info.getModuleName();
    }

    @Override
    public String packageName() {
        return info.getBasePackage() + "." + info.getModuleName() + ".service.impl";
    }

    @Override
    public String className() {
        // Follows the entity class name, so entity "Menu" gives "MenuServiceImpl". The service
        // template uses the same rule with the suffix "Service".
        return info.getTemplates().entityTemplate().className() + "ServiceImpl";
    }

    @Override
    protected List<String> annotations() {
        List<String> annotations = new LinkedList<>();
        annotations.add("@Service");
        imports.add("import org.springframework.stereotype.Service;");
        return annotations;
    }

    @Override
    protected String classDescription() {
        FileTemplate entityTemplate = info.getTemplates().entityTemplate();
        FileTemplate serviceTemplate = info.getTemplates().serviceTemplate();
        imports.add(entityTemplate.getImport());
        imports.add(serviceTemplate.getImport());

        if (info.getSuperEntityClass() != null && RecordEntity.class.isAssignableFrom(info.getSuperEntityClass())) {
            imports.add("import shz.core.orm.record.RecordService;");
            // RecordService takes only the entity type, so no repository import is needed on this
            // path.
            return "class " + className() + " extends RecordService<" + entityTemplate.className() + "> implements " + serviceTemplate.className();
        }

        FileTemplate repositoryTemplate = info.getTemplates().repositoryTemplate();
        imports.add("import shz.core.orm.BaseService;");
        imports.add(repositoryTemplate.getImport());
        // For entity Menu this gives "class MenuServiceImpl extends BaseService<Menu,
        // MenuRepository> implements MenuService". No public modifier is emitted.
        return "class " + className() + " extends BaseService<" + entityTemplate.className() + ", " + repositoryTemplate.className() + "> implements " + serviceTemplate.className();
    }

    @Override
    protected List<String> content() {
        List<String> content = new LinkedList<>();
        FileTemplate entityTemplate = info.getTemplates().entityTemplate();

        FileTemplate addTemplate = info.getTemplates().addVoTemplate();
        FileTemplate updateTemplate = info.getTemplates().updateVoTemplate();
        FileTemplate queryTemplate = info.getTemplates().queryVoTemplate();
        FileTemplate detailTemplate = info.getTemplates().detailVoTemplate();

        // The lock expression refers to the lock-keys class by its simple name; the full name is
        // imported further down.
        String lockKey = redisLockKey();

        // The table description is spliced into the failure messages of the generated code, such
        // as the duplicate-code and not-found messages.
        String desc = info.getTableDescription();
        if (info.getSuperEntityClass() != null && TreeEntity.class.isAssignableFrom(info.getSuperEntityClass())) {
            content.add("    @RedisLock(" + lockKey + ")");
            // In the tree branch @LockKey names parentId, while the flat branch names code. The
            // uniqueness check gets both getParentId and getCode method references.
            content.add("    public Long add(@LockKey(\"parentId\") " + addTemplate.className() + " vo) {");
            content.add("        " + entityTemplate.className() + " entity = FieldSetter.copy(vo, new " + entityTemplate.className() + "());");
            content.add("        service.insertTree(entity, tree -> ClientFailureMsg.requireNon(checkUniqueForInsert(tree, " +
                    entityTemplate.className() + "::getParentId, " + entityTemplate.className() + "::getCode), \"" + desc + "编码已经存在\"), \"" + desc + "\");");
            content.add("        return entity.getId();");
            content.add("    }\n");

            content.add("    @RedisLock(" + lockKey + ")");
            content.add("    public void update(@LockKey(\"parentId\") " + updateTemplate.className() + " vo) {");
            content.add("        " + entityTemplate.className() + " entity = FieldSetter.copy(vo, new " + entityTemplate.className() + "());");
            content.add("        service.updateTree(entity, tree -> ClientFailureMsg.requireNon(checkUniqueForUpdate(tree, " +
                    entityTemplate.className() + "::getParentId, " + entityTemplate.className() + "::getCode), \"" + desc + "编码已经存在\"), \"" + desc + "\");");
            content.add("    }\n");

            content.add("    @Override");
            content.add("    public void delete(Collection<?> ids) {");
            content.add("        Set<?> idSet = ToSet.asSet(ids);");
            // Generated delete converts the ids to a set, runs checkId, then loads the rows. It
            // returns early when none are found and keeps only the ids of rows that exist, so ids
            // absent from the table never reach the later calls.
            content.add("        checkId(idSet);\n");

            content.add("        List<" + entityTemplate.className() + "> entities = selectByIds(idSet);");
            content.add("        if (entities.isEmpty()) return;");
            content.add("        Set<Long> realIds = ToSet.explicitCollect(entities.stream().map(" + entityTemplate.className() + "::getId), entities.size());\n");

            // Before deleteTree runs, checkBoundData is given the parentId column and the existing
            // ids. Its message carries a %s placeholder that receives the offending ids.
            content.add("        checkBoundData(" + entityTemplate.className() + ".class, \"parentId\", realIds, \"" + desc + "id%s存在子" + desc + "\");");
            content.add("        service.deleteTree(entities);");
            content.add("    }\n");
        } else {
            content.add("    @RedisLock(" + lockKey + ")");
            content.add("    public Long add(@LockKey(\"code\") " + addTemplate.className() + " vo) {");
            content.add("        " + entityTemplate.className() + " entity = FieldSetter.copy(vo, new " + entityTemplate.className() + "());");
            content.add("        ClientFailureMsg.requireNon(checkUniqueForInsert(entity, " + entityTemplate.className() + "::getCode), \"编码已经存在\");");
            content.add("        insert(entity);");
            content.add("        return entity.getId();");
            content.add("    }\n");

            content.add("    @RedisLock(" + lockKey + ")");
            content.add("    public void update(@LockKey(\"code\") " + updateTemplate.className() + " vo) {");
            // Only the flat update loads the stored row first and fails when it is missing. The
            // tree update passes straight to updateTree.
            content.add("        " + entityTemplate.className() + " oldEntity = selectById(vo.getId());");
            content.add("        ClientFailureMsg.requireNonNull(oldEntity, \"" + desc + "不存在\");\n");
            content.add("        " + entityTemplate.className() + " entity = FieldSetter.copy(vo, new " + entityTemplate.className() + "());");
            content.add("        ClientFailureMsg.requireNon(checkUniqueForUpdate(entity, " + entityTemplate.className() + "::getCode), \"编码已经存在\");");
            content.add("        updateById(entity);");
            content.add("    }\n");

            content.add("    @Override");
            content.add("    public void delete(Collection<?> ids) {");
            content.add("        Set<?> idSet = ToSet.asSet(ids);");
            content.add("        checkId(idSet);\n");

            content.add("        List<" + entityTemplate.className() + "> entities = selectByIds(idSet);");
            content.add("        if (entities.isEmpty()) return;");
            content.add("        Set<Long> realIds = ToSet.explicitCollect(entities.stream().map(" + entityTemplate.className() + "::getId), entities.size());\n");
            content.add("        super.delete(realIds);");
            content.add("    }\n");
        }

        content.add("    @Override");
        // Paging runs on the entity and copies each result into the query template's nested Vo
        // type. The generated service interface's default list method relies on this.
        content.add("    public PageInfo<" + queryTemplate.className() + ".Vo> page(PageVo<" + queryTemplate.className() + ", " + queryTemplate.className() + ".Vo> vo) {");
        content.add("        PageInfo<" + entityTemplate.className() + "> page = selectPage(vo.simple(), vo.getData());");
        content.add("        return page.map(entity -> FieldSetter.copy(entity, new " + queryTemplate.className() + ".Vo()));");
        content.add("    }\n");

        content.add("    @Override");
        content.add("    public " + detailTemplate.className() + " detail(Long id) {");
        content.add("        " + entityTemplate.className() + " entity = selectById(id);");
        content.add("        ClientFailureMsg.requireNonNull(entity, \"" + desc + "不存在\");");
        content.add("        return FieldSetter.copy(entity, new " + detailTemplate.className() + "());");
        content.add("    }");

        // Imports for the VO templates are added here rather than in classDescription, because
        // only content() emits text that uses them.
        imports.add(entityTemplate.getImport());
        imports.add(addTemplate.getImport());
        imports.add(updateTemplate.getImport());
        imports.add(queryTemplate.getImport());
        imports.add(detailTemplate.getImport());

        imports.add("import " + info.getRedisLockKeysClassName() + ";");
        imports.add("import java.util.Collection;");
        imports.add("import java.util.List;");
        imports.add("import java.util.Set;");
        imports.add("import shz.redis.RedisLock;");
        imports.add("import shz.core.lock.LockKey;");
        imports.add("import shz.core.msg.ClientFailureMsg;");
        imports.add("import shz.core.FieldSetter;");
        imports.add("import shz.core.ToSet;");
        imports.add("import shz.core.model.PageInfo;");
        imports.add("import shz.spring.model.PageVo;");
        return content;
    }

    /**
     * Keeps only the text after the last dot of the lock-keys class name, then appends the table
     * tag. For example, "com.x.LockKeys" with tag "MENU" gives "LockKeys.MENU", and a name without
     * a dot is used whole.
     */
    private String redisLockKey() {
        int idx = info.getRedisLockKeysClassName().lastIndexOf('.');
        if (idx == -1) {
            return info.getRedisLockKeysClassName() + "." + info.getTableTag();
        } else {
            return info.getRedisLockKeysClassName().substring(idx + 1) + "." + info.getTableTag();
        }
    }
}
