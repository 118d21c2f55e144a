/*
 * Checks the topic list that GameApplication loads: thirty topics whose keys match their
 * positions, each name built only from candidate-answer characters, and the first topic's name and
 * country.
 */
package cn.seltaren.ttczq1.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.seltaren.ttczq1.model.Topic;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

	@Test
	public void decryptsTheThirtyTopicsInKeyOrderWithTheirNamesCharacters() {
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		ArrayList<Topic> topics = app.getTopicList();
		assertEquals(30, topics.size());
		for (int i = 0; i < topics.size(); i++) {
			Topic topic = topics.get(i);
			assertEquals(i, topic.getKey());
			for (char c : topic.getName().toCharArray()) {
				// Every character of a name must be offered among the candidate answers, or that
				// name could not be spelt from them.
				assertTrue(app.getAllCandidateAnswerList().contains(c));
			}
		}
		assertEquals("梅西", topics.get(0).getName());
		assertEquals("阿根廷", topics.get(0).getCountry());
	}
}
