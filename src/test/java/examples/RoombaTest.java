/*
 * Runs real Robocode battles on one shared engine and checks Roomba's colours, its wins over
 * SpinBot, that its team hits the enemy more than each other, and a point-clamping helper. Each
 * test passes `battle` an anonymous listener that copies snapshot or result data into a
 * one-element array or set, which the assertions then read.
 */
package examples;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;

public class RoombaTest {

	static {
		// Robocode's seed for start positions and the like: the same battles on every run.
		System.setProperty("RANDOMSEED", "1");
	}

	static final RobocodeEngine engine = new RobocodeEngine(new File("target"));

	/**
	 * The `true` argument makes `runBattle` wait for the battle to end, so results are filled
	 * before the asserts run. The listener is removed because the static engine outlives each
	 * test.
	 */
	static void battle(int rounds, String robots, BattleAdaptor listener) {
		engine.addBattleListener(listener);
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository(robots)), true);
		engine.removeBattleListener(listener);
	}

	@Test
	public void startsInRobocodeWithItsColours() {
		IRobotSnapshot[] roomba = new IRobotSnapshot[1];
		battle(1, "examples.Roomba*,sample.SittingDuck", new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				// This is overwritten each turn, so only the final turn's first robot remains.
				roomba[0] = e.getTurnSnapshot().getRobots()[0];
			}
		});
		assertEquals(Color.black.getRGB(), roomba[0].getBodyColor());
		assertEquals(Color.white.getRGB(), roomba[0].getGunColor());
		assertEquals(Color.black.getRGB(), roomba[0].getRadarColor());
		assertEquals(Color.black.getRGB(), roomba[0].getScanColor());
	}

	@Test
	public void beatsSpinBot() {
		BattleResults[][] results = new BattleResults[1][];
		battle(5, "examples.Roomba*,sample.SpinBot", new BattleAdaptor() {
			public void onBattleCompleted(BattleCompletedEvent e) {
				results[0] = e.getIndexedResults();
			}
		});
		// Indexed results follow the robot list's order, so `[0]` is Roomba and `[1]` is SpinBot.
		assertEquals(5, results[0][0].getFirsts());
		assertTrue(results[0][0].getBulletDamage() > results[0][1].getBulletDamage());
	}

	@Test
	public void teamSparesItsTeammate() {
		Set<Integer> teammateHits = new HashSet<>(), enemyHits = new HashSet<>();
		battle(10, "examples.RoombaTeam*,sample.SittingDuck", new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				IRobotSnapshot[] robots = e.getTurnSnapshot().getRobots();
				// Hits are collected by bullet ID, so a hit seen on several turns counts once.
				for (IBulletSnapshot b : e.getTurnSnapshot().getBullets())
					if (b.getState() == BulletState.HIT_VICTIM)
						(robots[b.getOwnerIndex()].getTeamIndex() == robots[b.getVictimIndex()].getTeamIndex()
								? teammateHits : enemyHits).add(b.getBulletId());
			}
		});
		assertTrue(teammateHits.size() < enemyHits.size());
	}

	@Test
	public void warpPointClampsIntoTheField() {
		// The static field size must be set before `warpPoint` is called.
		Roomba.Width = 800 - Roomba.wall;
		Roomba.Height = 600 - Roomba.wall;
		assertEquals(new java.awt.geom.Point2D.Double(34, 34), new Roomba().warpPoint(0, -5));
		assertEquals(new java.awt.geom.Point2D.Double(766, 566), new Roomba().warpPoint(900, 700));
	}
}
