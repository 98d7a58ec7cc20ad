/*
 * Choice DAO in two forms. Online calls the site's choice functions through ModuleD.call, stamps
 * each option, file and result with its choice and its position, then stores and returns them.
 * Offline rebuilds the same ChoiceDetails from those stored rows. setChosenOptions sends the
 * user's answer first and changes the stored checked flags only after the site has accepted it.
 * The Online form needs the site set through ModuleD.setSite before its first call.
 */
package fennobex.fynn.moodledirect.module;

import fennobex.fynn.moodledirect.model.api.choice.ChoiceDetails;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceOption;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceResult;
import fennobex.fynn.moodledirect.model.api.file.File;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * DAO of the choice module: a choice's details with its options and files, the user's answer and
 * the results.
 */
public abstract class Choice extends ModuleD {

    /**
     * @return the choice with its options and the files of its description, null if the course
     * has no choice of that id
     */
    public abstract ChoiceDetails getChoiceDetails(int choiceId, int courseId) throws IOException;

    /**
     * @return how often each option was chosen, in the options' order
     */
    public abstract List<ChoiceResult> getChoiceResults(int choiceId) throws IOException;

    /**
     * Reads what the Online form stored.
     */
    public static abstract class Offline extends Choice {
        @Override
        public ChoiceDetails getChoiceDetails(int choiceId, int courseId) {
            // If no choice is stored, null is returned and its options and files are never read.
            final ChoiceDetails details = getChoiceDetails(choiceId);
            if (details == null) return null;
            details.options = getChoiceOptions(choiceId);
            details.files = getFilesForChoiceDetails(choiceId);
            return details;
        }

        protected abstract ChoiceDetails getChoiceDetails(int choiceId);

        protected abstract List<ChoiceOption> getChoiceOptions(int choiceId);

        protected abstract List<File> getFilesForChoiceDetails(int choiceId);
    }

    /**
     * Asks the site, then stores its answer.
     */
    public static abstract class Online extends Choice {
        @Override
        public ChoiceDetails getChoiceDetails(int choiceId, int courseId) throws IOException {
            // The site lists every choice of the course, so the one wanted is picked out by id. If
            // none matches, null is returned before options are fetched or anything is stored.
            final JsonObject choices = call(JsonObject.class, "mod_choice_get_choices_by_courses",
                    "courseids[0]", courseId);
            ChoiceDetails details = null;
            for (ChoiceDetails choice : GSON.fromJson(choices.get("choices"), ChoiceDetails[].class)) {
                // If several choices share the id, the last match wins.
                if (choice.id == choiceId) details = choice;
            }
            if (details == null) return null;
            final JsonObject options = call(JsonObject.class, "mod_choice_get_choice_options",
                    "choiceid", choiceId);
            // Arrays.asList gives a fixed-size list; its options are changed in place below, never
            // added or removed.
            details.options = Arrays.asList(GSON.fromJson(options.get("options"), ChoiceOption[].class));
            // For choice 7 with options A, B and C, this sets reference 7 on each option and
            // orderNumber 0, 1 and 2.
            for (int i = 0; i < details.options.size(); i++) {
                details.options.get(i).reference = choiceId;
                details.options.get(i).orderNumber = i;
            }
            // A choice without introfiles in the JSON leaves files null; an empty list keeps the
            // loop and insertFiles working.
            if (details.files == null) details.files = Collections.emptyList();
            for (int i = 0; i < details.files.size(); i++) {
                // The prefix keeps these files apart from module files, whose reference is the
                // bare module id: choice 7's files get "choice7" and module 7's files get "7".
                details.files.get(i).reference = "choice" + choiceId;
                details.files.get(i).orderNumber = i;
            }
            insertChoiceDetails(Collections.singletonList(details));
            insertFiles(details.files);
            insertChoiceOptions(details.options);
            return details;
        }

        @Override
        public List<ChoiceResult> getChoiceResults(int choiceId) throws IOException {
            final JsonObject results = call(JsonObject.class, "mod_choice_get_choice_results",
                    "choiceid", choiceId);
            final List<ChoiceResult> list =
                    Arrays.asList(GSON.fromJson(results.get("options"), ChoiceResult[].class));
            // Results are numbered from 0 in the order the site lists them, and each is tied to
            // its choice the same way options are.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).reference = choiceId;
                list.get(i).orderNumber = i;
            }
            insertChoiceResults(list);
            return list;
        }

        /**
         * Submits the user's answer to the site, then marks exactly these options checked.
         */
        public Void setChosenOptions(int choiceId, List<Integer> optionIds) throws IOException {
            // call reads the entries as alternating names and values. Choice 7 with option ids 11
            // and 12 gives choiceid, 7, responses[0], 11, responses[1], 12, which is six entries;
            // an empty list sends only the choice id.
            final Object[] params = new Object[2 + 2 * optionIds.size()];
            params[0] = "choiceid";
            params[1] = choiceId;
            for (int i = 0; i < optionIds.size(); i++) {
                params[2 + 2 * i] = "responses[" + i + "]";
                params[3 + 2 * i] = optionIds.get(i);
            }
            // If the site refuses, call throws before the stored checked flags are touched.
            call(JsonObject.class, "mod_choice_submit_choice_response", params);
            // The reset runs before setChosenByIds so that the ids just sent are set last and are
            // not undone by it.
            resetCheckedOptions(choiceId);
            setChosenByIds(optionIds);
            // The return type is Void, so null is the only value it can give.
            return null;
        }

        protected abstract void insertChoiceDetails(List<ChoiceDetails> result);

        protected abstract void insertFiles(List<File> result);

        protected abstract void insertChoiceOptions(List<ChoiceOption> result);

        protected abstract void insertChoiceResults(List<ChoiceResult> result);

        protected abstract void resetCheckedOptions(int choiceId);

        protected abstract void setChosenByIds(List<Integer> chosenOptionIds);
    }
}
