/*
 * Robolectric tests that fix how BlacklistRepository stores, orders and searches entries and how
 * ContactCallRepository matches a number to contacts. Each test gets a new repository on the test
 * application. The contact tests first register CallTestProviders and seed its phones table. The
 * helpers block on the first emission, so each check runs after the work is done.
 */
package app.applock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brivanix.applock.adapter.BlackNameAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlacklistRulesTest {
    private BlacklistRepository repository;

    @Before
    public void setUp() {
        repository = new BlacklistRepository(RuntimeEnvironment.getApplication());
    }

    private boolean add(String name, long createdTime, String label) {
        BlackNameBean bean = new BlackNameBean();
        bean.setName(name);
        bean.setCreatedTime(createdTime);
        bean.setLabel(label);
        // Returns whether the repository reported the entry as added.
        return repository.addBlackName(bean).blockingFirst();
    }

    private List<String> labels(String search) {
        List<String> labels = new ArrayList<>();
        for (BlackNameBean bean : repository.searchBlackNames(search).blockingFirst()) {
            labels.add(bean.getLabel());
        }
        // Sorted so the checks don't depend on the order the repository returns.
        Collections.sort(labels);
        return labels;
    }

    @Test
    public void numbersAreStoredWithoutFormattingOncePerContactAndOnePerNumber() {
        assertTrue(add(null, 0, "+1 (555) 010-99"));
        // Has the same digits as the entry above once the spaces, brackets, dashes and plus are
        // dropped, so it is refused.
        assertFalse(add(null, 0, "155501099"));
        assertTrue(add("Bob", 8, "5550202;5550303;"));

        assertEquals(Collections.singletonList("155501099"), labels("155501099"));
        // Bob's two semicolon-separated numbers give two of the entries, and the first add gives
        // the third.
        assertEquals(3, labels("").size());
    }

    @Test
    public void aCallLogNumberMatchesContactsWhateverTheirFormatting() {
        CallTestProviders.register();
        CallTestProviders.addContact(7, "Alice", "+1 555.010-1");
        CallTestProviders.addContact(8, "Bob", "555 0101");
        BlackNameBean bean = new BlackNameBean();
        // The digits are 5550101. Bob's 555 0101 has the same digits, but Alice's number carries
        // an extra leading 1, so only Bob matches.
        bean.setLabel("(555) 010-1");

        List<BlackNameBean> matches = new ContactCallRepository(RuntimeEnvironment.getApplication())
                .getMatchingContacts(bean).blockingFirst();
        assertEquals(1, matches.size());
        assertEquals("Bob", matches.get(0).getName());
        assertEquals("5550101", matches.get(0).getLabel());
        // The match carries its label as digits only and the contact id 8 in createdTime.
        assertEquals(8, matches.get(0).getCreatedTime());
    }

    @Test
    public void initialsGiveTheHeadersAndTheSortOrder() {
        add("zoe", 1, "5550001");
        add("张三", 2, "5550002");
        add("Anna", 3, "5550003");
        add(null, 0, "5550004");
        List<BlackNameBean> names = repository.getAllBlackNames().blockingFirst();
        // Before sorting, the nameless entry comes first with #, and index 2 holds the pinyin
        // zhangsan in getNumber.
        assertEquals("#", names.get(0).getNormalizedNumber());
        assertEquals("zhangsan", names.get(2).getNumber());
        Collections.sort(names);
        BlackNameAdapter adapter = new BlackNameAdapter(RuntimeEnvironment.getApplication(), null, names, null);

        assertEquals("#", names.get(0).getNormalizedNumber());
        assertEquals("Anna", names.get(1).getName());
        // The two Z names share a header and Anna has her own; 'Z' is compared as its char code.
        assertEquals(adapter.getHeaderId(2), adapter.getHeaderId(3));
        assertEquals('Z', adapter.getHeaderId(3));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
    }

    @Test
    public void aSearchMatchesAnyStoredNumberContainingTheNormalizedOne() {
        add(null, 0, "155501099");
        add("Carol", 9, "5550404");

        // The query's formatting is stripped before matching.
        assertEquals(Collections.singletonList("155501099"), labels("+1 555-010-99"));
        // Part of a stored number is enough to find it.
        assertEquals(Collections.singletonList("5550404"), labels("0404"));
        assertEquals(Collections.emptyList(), labels("5550999"));
    }

    @Test
    public void namelessEntriesSortTogetherAheadOfNamedOnes() {
        List<BlackNameBean> names = new ArrayList<>();
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            String name = i % 2 == 0 ? "zoe" : null;
            // Nameless and named entries alternate and all have the same number, so only the name
            // decides the order.
            names.add(new BlackNameBean(null, 0, name, null, StringUtils.getInitials(name), "555", null, null));
        }
        Collections.sort(names);
        for (BlackNameBean bean : names) {
            order.append(bean.getNormalizedNumber());
        }
        // Sixteen nameless entries come first, then sixteen under Z.
        assertEquals("################ZZZZZZZZZZZZZZZZ", order.toString());
    }

    @Test
    public void anInternationalNumberMatchesTheContactHoldingIt() {
        CallTestProviders.register();
        CallTestProviders.addContact(7, "Alice", "+1 555 0101");
        BlackNameBean bean = new BlackNameBean();
        bean.setLabel("+15550101");

        List<BlackNameBean> matches = new ContactCallRepository(RuntimeEnvironment.getApplication())
                .getMatchingContacts(bean).blockingFirst();
        assertEquals(1, matches.size());
        assertEquals("Alice", matches.get(0).getName());
    }

    @Test
    public void aNamelessEntryWithSeveralNumbersIsStoredOncePerNumber() {
        assertTrue(add(null, 0, "5550606;5550707;"));

        // Each number becomes its own nameless entry.
        assertEquals(Arrays.asList("5550606", "5550707"), labels(""));
    }
}
