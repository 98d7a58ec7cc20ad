package fennobex.fynn.moodledirect.module.basic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fennobex.fynn.moodledirect.model.ResourceType;
import fennobex.fynn.moodledirect.model.api.file.File;
import fennobex.fynn.moodledirect.model.database.Module;
import fennobex.fynn.moodledirect.module.ModuleD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO of a course's content: its modules, in their order, each with its files.
 */
public abstract class CourseContent extends ModuleD {

    /**
     * @return the course's modules in their order, each with its files
     */
    public abstract List<Module> getCourseModules(int courseId) throws IOException;

    /**
     * @param instance the id of the module's instance, such as a choice's id
     * @throws IOException when the module can't be found
     */
    public abstract Module getModule(int instance, ResourceType resourceType) throws IOException;

    /**
     * Reads what the Online form stored.
     */
    public static abstract class Offline extends CourseContent {
        @Override
        public List<Module> getCourseModules(int courseId) {
            final List<Module> modules = getModules(courseId);
            // Files are read by module id, with one query per module.
            for (Module module : modules) module.files = getFiles(module.id);
            return modules;
        }

        @Override
        public Module getModule(int instance, ResourceType resourceType) throws IOException {
            // The lookup uses the instance together with the site's module name, for example
            // instance 12 of "choice".
            final Module module = getModuleByInstance(instance, resourceType.moduleType);
            // A missing module throws instead of returning null.
            if (module == null) {
                throw new IOException("No " + resourceType.moduleType + " " + instance + " stored");
            }
            return module;
        }

        protected abstract List<Module> getModules(int courseId);

        protected abstract List<File> getFiles(int moduleId);

        protected abstract Module getModuleByInstance(int instance, String resourceType);
    }

    /**
     * Asks the site, then stores its answer in place of what was stored for the course.
     */
    public static abstract class Online extends CourseContent {
        @Override
        public List<Module> getCourseModules(int courseId) throws IOException {
            // The site answers with the course's sections; their modules are flattened into one
            // list.
            final JsonArray sections = call(JsonArray.class, "core_course_get_contents",
                    "courseid", courseId);
            final List<Module> modules = new ArrayList<>();
            final List<File> files = new ArrayList<>();
            for (JsonElement section : sections) {
                final JsonElement sectionModules = section.getAsJsonObject().get("modules");
                for (Module module : GSON.fromJson(sectionModules, Module[].class)) {
                    module.courseId = courseId;
                    // The count runs across sections. If section one holds 3 modules, the first
                    // module of section two gets 3.
                    module.orderNumber = modules.size();
                    // Modules without contents get an empty list, so the loop and addAll need no
                    // null check.
                    if (module.files == null) module.files = Collections.emptyList();
                    for (int i = 0; i < module.files.size(); i++) {
                        // A module's files carry its id as text in reference, while choice files
                        // use the "choice" prefix instead.
                        module.files.get(i).reference = String.valueOf(module.id);
                        module.files.get(i).orderNumber = i;
                    }
                    modules.add(module);
                    files.addAll(module.files);
                }
            }
            // Nothing is stored until every section is read, so a parse error leaves the stored
            // course as it was.
            setCourseData(modules, files, courseId);
            return modules;
        }

        @Override
        public Module getModule(int instance, ResourceType resourceType) throws IOException {
            final JsonObject answer = call(JsonObject.class, "core_course_get_course_module_by_instance",
                    "module", resourceType.moduleType, "instance", instance);
            // Only the "cm" part of the answer is read, and this form stores nothing.
            return GSON.fromJson(answer.get("cm"), Module.class);
        }

        /**
         * Replaces the course's stored modules and their files.
         */
        protected void setCourseData(List<Module> modules, List<File> files, int courseId) {
            // The files are found through their modules, so they go first.
            deleteFilesForCourse(courseId);
            // Old modules go after their files and before the new rows are inserted, so none of
            // the course's old modules remain.
            deleteModulesForCourse(courseId);
            insert(modules, files);
        }

        protected abstract void insert(List<Module> modules, List<File> files);

        protected abstract void deleteFilesForCourse(int courseId);

        protected abstract void deleteModulesForCourse(int courseId);
    }
}
