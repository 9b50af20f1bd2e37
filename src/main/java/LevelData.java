/**
 * The figures of the twelve levels, indexed by GameScreen.level (0 to 11). Times are in
 * milliseconds; each level is a little harder than the one before.
 */
public final class LevelData
{

    public static int[] killGoals = {10, 15, 20, 20, 25, 30, 30, 35, 40, 40, 45, 50};           // бандитов убить за уровень
    public static int[] maxCivilian = {3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1};                      // сколько заложников можно задеть
    public static int[] spawnDelays = {1500, 1400, 1300, 1200, 1100, 1000, 900, 850, 800, 750, 700, 650};   // пауза между появлениями целей
    public static int[] maxActive = {2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 6, 6};                         // занятых ячеек одновременно (1-9)
    public static int[] stepDelays = {1500, 1400, 1300, 1200, 1100, 1000, 950, 900, 850, 800, 750, 700};    // прицеливание и стойка цели
    public static int[] riseTimes = {800, 800, 800, 700, 700, 700, 600, 600, 600, 500, 500, 500};          // появление и уход цели
    public static int[] snipeTimes = {5000, 5000, 5000, 4500, 4500, 4000, 4000, 3500, 3500, 3000, 3000, 3000};  // время на выстрел снайпера
    public static int[] deathTimes = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};  // анимация гибели
    public static int[] alertTimes = {500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500};          // вспышка выстрела цели
    public static int[] damageB = {5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10};                        // урон от цели B
    public static int[] damageC = {8, 8, 9, 9, 10, 10, 11, 12, 13, 13, 14, 15};                  // урон от цели C
    public static int[] damageA = {12, 12, 13, 14, 15, 15, 16, 17, 18, 18, 19, 20};              // урон от цели A
    public static int[] damageD = {10, 10, 11, 11, 12, 13, 14, 15, 16, 16, 17, 18};              // урон от цели D
}
