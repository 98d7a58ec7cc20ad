/*
 * Checks the choice data against the site's choice 3 in course 2. The online side fetches from the
 * site and stores what it gets, while the offline side reads only that stored copy. Each test
 * starts with a fresh database from the rule, so an online call comes first wherever an offline
 * read needs rows. The tests cover details, answering, a refused answer, results, and a wrong
 * token, whose site error arrives as an IOException carrying the site's message.
 */
package fennobex.fynn.moodledirect.module;

import static fennobex.fynn.moodledirect.StandInSite.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fennobex.fynn.moodledirect.StandInSite;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceDetails;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceOption;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {
    @Rule
    public final StandInSite site = new StandInSite();

    /**
     * Reads the stored options in order and marks the checked ones, for example ["Bread checked",
     * "Soup", "Salad"], so a whole answer state can be compared in one assertion.
     */
    private List<String> storedOptions() throws Exception {
        final List<String> options = new ArrayList<>();
        for (ChoiceOption option : run(() -> site.database.choiceOffline().getChoiceDetails(3, 2)).options) {
            options.add(option.text + (option.checked ? " checked" : ""));
        }
        return options;
    }

    @Test
    public void onlineFetchesAndStoresTheDetailsAndOfflineReadsThemBack() throws Exception {
        // Nothing is stored before an online call, so the offline read gives null rather than
        // throwing.
        assertNull(run(() -> site.database.choiceOffline().getChoiceDetails(3, 2)));

        final ChoiceDetails online = run(() -> site.database.choiceOnline().getChoiceDetails(3, 2));
        final ChoiceDetails offline = run(() -> site.database.choiceOffline().getChoiceDetails(3, 2));

        // Both objects must hold the same values, which shows that the stored copy keeps option
        // order, counts, flags and the attached file's reference.
        for (ChoiceDetails details : new ChoiceDetails[] {online, offline}) {
            assertEquals("What shall we cook first?", details.name);
            assertTrue(details.allowUpdate);
            assertFalse(details.allowMultiple);
            assertEquals(3, details.resultAvailability);
            assertEquals(List.of("Bread", "Soup", "Salad"), List.of(details.options.get(0).text,
                    details.options.get(1).text, details.options.get(2).text));
            assertEquals(2, details.options.get(0).answerCount);
            assertTrue(details.options.get(1).disabled);
            assertEquals(2, details.options.get(2).orderNumber);
            assertEquals("menu.txt", details.files.get(0).filename);
            assertEquals("choice3", details.files.get(0).reference);
        }
        // Choice 4 is unknown to the site: the online side gives null and stores nothing, so the
        // offline side finds nothing either.
        assertNull(run(() -> site.database.choiceOnline().getChoiceDetails(4, 2)));
        assertNull(run(() -> site.database.choiceOffline().getChoiceDetails(4, 2)));
    }

    @Test
    public void anAnswerIsSubmittedAndExactlyItsOptionsAreMarkedChecked() throws Exception {
        // The details are fetched first so the options exist in storage for setChosenOptions to
        // mark.
        run(() -> site.database.choiceOnline().getChoiceDetails(3, 2));

        run(() -> site.database.choiceOnline().setChosenOptions(3, List.of(31)));
        assertEquals(List.of("Bread checked", "Soup", "Salad"), storedOptions());
        // Answering 33 after 31 clears 31, so only the latest answer's options stay checked.
        run(() -> site.database.choiceOnline().setChosenOptions(3, List.of(33)));
        assertEquals(List.of("Bread", "Soup", "Salad checked"), storedOptions());

        // A fresh fetch from the site agrees that option 33, the third, is the checked one.
        final ChoiceDetails fetched = run(() -> site.database.choiceOnline().getChoiceDetails(3, 2));
        assertTrue(fetched.options.get(2).checked);
    }

    @Test
    public void aRefusedAnswerChangesNothingStored() throws Exception {
        run(() -> site.database.choiceOnline().getChoiceDetails(3, 2));
        run(() -> site.database.choiceOnline().setChosenOptions(3, List.of(31)));

        try {
            // The site refuses two options for a choice that allows one. The IOException carries
            // the site's text, and the earlier answer for 31 stays stored unchanged.
            run(() -> site.database.choiceOnline().setChosenOptions(3, List.of(31, 33)));
            fail("several options were taken where the choice allows one");
        } catch (IOException e) {
            assertEquals("Only one option may be chosen.", e.getMessage());
        }
        assertEquals(List.of("Bread checked", "Soup", "Salad"), storedOptions());
    }

    @Test
    public void onlineFetchesAndStoresTheResultsAndOfflineReadsThemBackInOrder() throws Exception {
        final List<ChoiceResult> online = run(() -> site.database.choiceOnline().getChoiceResults(3));
        final List<ChoiceResult> offline = run(() -> site.database.choiceOffline().getChoiceResults(3));

        for (List<ChoiceResult> results : List.of(online, offline)) {
            assertEquals(3, results.size());
            assertEquals("Bread", results.get(0).text);
            assertEquals(2, results.get(0).answerCount);
            assertEquals(3, results.get(0).answerLimit);
            // Percentages are doubles, so they are compared to within 0.001.
            assertEquals(66.67, results.get(0).answerPercentage, 0.001);
            assertEquals("Salad", results.get(2).text);
            assertEquals(2, results.get(2).orderNumber);
        }
    }

    @Test
    public void aWrongTokenIsAnIOExceptionWithTheSitesMessage() throws Exception {
        try {
            // A database opened with a wrong token makes the online call fail. The site's error
            // text reaches the test unchanged through run.
            run(() -> site.open("wrong").choiceOnline().getChoiceResults(3));
            fail("the site answered a wrong token");
        } catch (IOException e) {
            assertEquals("Invalid token - token not found", e.getMessage());
        }
    }
}
