package com.telvizo.qccharttool.queryengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.qccharttool.qcquery.QCQueryType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class QueryManagerTest {

	/** Names of the processors run, in order, across one executeQuery call. */
	static final List<String> RUN = new ArrayList<String>();

	public static class PassPre implements IQueryPreProcessor {
		public boolean execute(Query query) { RUN.add("pre"); return true; }
		public String getType() { return "T"; }
	}

	public static class FailPre implements IQueryPreProcessor {
		public boolean execute(Query query) { RUN.add("pre"); return false; }
		public String getType() { return "T"; }
	}

	public static class PassExecuter implements IQueryExecuter {
		public boolean execute(Query query) {
			RUN.add("exec" + (query.isExecuting() ? "-executing" : ""));
			return true;
		}
		public String getType() { return "T"; }
	}

	public static class Post implements IQueryPostProcessor {
		public boolean execute(Query query) { RUN.add("post"); return true; }
		public String getType() { return "T"; }
	}

	static class Type extends AbstractQueryType {
		private final String pre, exec, post;
		Type(Class<?> pre, String exec, Class<?> post) {
			this.pre = pre == null ? null : pre.getName();
			this.exec = exec;
			this.post = post == null ? null : post.getName();
		}
		public String getType() { return "T"; }
		public String getPreProcessor() { return pre; }
		public String getExecuter() { return exec; }
		public String getPostProcessor() { return post; }
	}

	private static boolean run(Query query) {
		RUN.clear();
		return QueryManager.getInstance().executeQuery(query);
	}

	@Test
	void preProcessorGatesExecuterAndFailureRunsPostProcessor() {
		String exec = PassExecuter.class.getName();
		Query ok = new Query("q1", new Type(PassPre.class, exec, Post.class), null);
		assertTrue(run(ok));
		assertEquals(List.of("pre", "exec-executing"), RUN);
		assertTrue(ok.getLastStatus());
		assertFalse(ok.isExecuting());

		Query refused = new Query("q2", new Type(FailPre.class, exec, Post.class), null);
		assertFalse(run(refused));
		assertEquals(List.of("pre", "post"), RUN);
		assertFalse(refused.getLastStatus());

		// Without a pre processor the executer runs.
		assertTrue(run(new Query("q3", new Type(null, exec, Post.class), null)));
		assertEquals(List.of("exec-executing"), RUN);
	}

	@Test
	void shippedQcTypeAndBrokenTypesFailCleanly() {
		Query qc = new Query("qc", new QCQueryType(), null);
		assertFalse(run(qc));
		assertFalse(qc.getLastStatus());
		assertFalse(qc.isExecuting());

		// A processor class that cannot be loaded fails the query and clears its running flag.
		Query broken = new Query("bad", new Type(PassPre.class, "no.such.Executer", Post.class), null);
		broken.setLastStatus(true);
		assertFalse(run(broken));
		assertEquals(List.of("pre"), RUN);
		assertFalse(broken.getLastStatus());
		assertFalse(broken.isExecuting());

		assertFalse(QueryManager.getInstance().executeQuery(null));
	}
}
