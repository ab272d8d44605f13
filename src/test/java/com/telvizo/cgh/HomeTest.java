package com.telvizo.cgh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/**
 * The Home tab's jobs and the start and exit around them, on the program started once by RunningProgram.
 */
class HomeTest {

	/** The operating-system user is the program's user: a cyto_users row, its roles and privileges, its session. */
	@Test
	void theOperatingSystemUserWorksUnderItsPersonId() throws Exception {
		RunningProgram.start();
		JdbcTemplate db = NewDatabaseConnectionManager.getJDBCTemplate();
		Map<String, Object> user = db.queryForMap("select userid, roleid from cyto_users where username = ?",
				System.getProperty("user.name"));
		String personId = AbstractPersistenceType.getInstance().getOwnerId();
		assertEquals(user.get("userid"), personId);
		assertEquals(Arrays.asList(user.get("roleid").toString().split(",\\s*")),
				WorkSpace.getInstance().get(CytoWorkspaceKeys.CURRENT_USERS_ROLES_LIST));
		assertTrue(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"));
		assertEquals(1, db.queryForObject("select count(*) from cyto_active_sessions where personid = ? and processid = ?",
				Integer.class, personId, CGHAnalyticsApp.APPLICATION_PROCESS_ID));
	}
}
