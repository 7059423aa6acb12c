package com.lorretix.chemistry;

/**
 * Because '_' splits each entry into question and options, no question or option text may contain
 * an underscore of its own, and the inline markup used for formulas must stay free of it too.
 * Option text is kept exactly as written, including any spaces around the separators and an empty
 * piece after a trailing '_', unless the reader of the array trims or drops them. Adding, removing
 * or reordering entries shifts the index of every later question, and the title must stay at index
 * 0. The subscript and superscript calls are unqualified and sit inside a static field
 * initializer, so they must resolve to static methods. They run once, when the class is
 * initialized, and their results are joined into the strings at that time. Because the array is a
 * static final field, the reference can never be reassigned, but the entries can still be replaced
 * through it.
 */
public final class ChemistryNotes {
    // The first entry is the section title; each other entry is a question followed by its
    // answer options, all separated by '_'.
    public static final String[] exercises = {"Расчеты и скорость реакций, окисление и восстановление:",
            "уравняйте реакцию горения аммиака, укажите коэффициент перед кислородом:NH<sub><small>3</small></sub>+O<sub><small>2</small></sub>=N<sub><small>2</small></sub>+H<sub><small>2</small></sub>O_3_6_2_4_1",
            "углерод сгорает на воздухе до диоксида, какой элемент окисляется при этом?_углерод_кислород_оба окисляются_оба не окисляются_углерод не горит, вопрос не корректен",
            "в соединении фтора с кислородом (OF"
            + subscript("2")
            + ") какой элемент является окислителем?_фтор_кислород_окислителя нет_такое соединение невозможно",
            "оксид алюминия III это:_Al"
            + subscript("2") + "O" + subscript("3") + "_Al" + subscript("3") + "O" + subscript("2") + "_3AlO_Al" + subscript("3") + "O" + subscript("3"),
            "уравняйте реакцию, какой коэффициент перед молекулой аммиака: N<sub><small>2</small></sub>+H<sub><small>2</small></sub>=NH<sub><small>3</small></sub>_2_3_1_0_4_",
            "уравняйте реакцию, какой коэффициент перед аммиаком:NH<sub><small>3</small></sub>+O<sub><small>2</small></sub>=N<sub><small>2</small></sub>+H<sub><small>2</small></sub>O (сгорание):_4_2_1_3_5",
            "уравняйте реакцию, какой коэффициент перед алюминием: Al+O<sub><small>2</small></sub>=Al"
            + subscript("2") + "O" + subscript("3")
            + "_4_3_2_1_5_6_реакция не идет",
            "уравняйте реакцию, какой коэффициент перед водородом: H<sub><small>2</small></sub>+N<sub><small>2</small></sub>=NH<sub><small>3</small></sub>_3_2_1_4_реакция не идет",
            "водород сгорает в кислороде с образованием воды: 2H<sub><small>2</small></sub>+O<sub><small>2</small></sub>=2H<sub><small>2</small></sub>O сколько граммов водорода нужно сжечь, чтобы получить 90 г воды?_10 г_20 г_2 г_4 г_7 г",
            "216 г алюминия (атомная масса 27 г/моль) сгорают: 4Al+3O<sub><small>2</small></sub>=2Al"
            + subscript("2") + "O" + subscript("3")
            + " сколько моль кислорода уйдет на реакцию?_6_3_1_32_64_96",
            "200 г щелочи реагируют с 0.5 моль соляной кислоты, сколько граммов воды получится: NaOH+HCl=NaCl+H<sub><small>2</small></sub>O _9 г_90 г_4.5 г_45 г_рассчитать нельзя_реакция не пойдет",
            "сколько нужно серной кислоты, чтобы полностью перевести 64 г меди в купорос: 2H<sub><small>2</small></sub>SO<sub><small>4</small></sub><sub>(конц.)</sub>+Cu=CuSO"
            + subscript("4") + "+SO" + subscript("2")
            + "+2H<sub><small>2</small></sub>O_2 моль_190 г_49 г_1 моль_3 моль",
            "сколько азота получится в результате сгорания 34 г аммиака: 4NH<sub><small>3</small></sub>+3O<sub><small>2</small></sub>=2N<sub><small>2</small></sub>+6H<sub><small>2</small></sub>O_22.4 л_14 г_24 г_11.2 л_6.1 л_7 г",
            "сколько углерода надо, чтобы образовать 22.4 л метана (н.у.): \u0421+2H<sub><small>2</small></sub>=CH"
            + subscript("4") + "_12 г_6 г_24 г_36 г_3 г",
            "сколько углекислого газа образуется при сгорании 11.2 л угарного газа: 2CO+O<sub><small>2</small></sub>=2CO<sub><small>2</small></sub>_11.2 л_22.4 л_44 г_44 л_11.2 г",
            "сколько водорода выделится при реакции 20 г кальция с водой: Ca+2H<sub><small>2</small></sub>O=Ca(OH)"
            + subscript("2")
            + "+H<sub><small>2</small></sub>_пол моля_22.4 л_2 г_4 г_5.6 л",
            "сколько углекислого газа выделится при обжиге 100 г известняка: CaCO"
            + subscript("3")
            + "=CaO+CO<sub><small>2</small></sub>_44 г_22 г_22.4 л_22.4 г_12 г_45 г",
            "как повлияет увеличение давления на реакцию: 2SO"
            + subscript("2") + "(г)+O<sub><small>2</small></sub>(г)=2SO" + subscript("3")
            + "(г)?_равновесие сместится вправо_равновесие сместится влево_никак не повлияет",
            "как повлияет увеличение давления на равновесие в реакции 2NO"
            + subscript("2") + "(г)=N<sub><small>2</small></sub>O" + subscript("4")
            + "(г)?_сместит вправо_сместит влево_не повлияет",
            "как повлияет увеличение давления на равновесие в реакции H<sub><small>2</small></sub>(г)+I"
            + subscript("2")
            + "(г)=2HI(г)?_никак не повлияет_сместит вправо_сместит влево",
            "как повлияет снижение давления на равновесие в реакции 2CO(г)+O<sub><small>2</small></sub>(г)=2CO<sub><small>2</small></sub>(г)?_сместит влево_сместит вправо_не повлияет",
            "как замедлить экзотермическую реакцию?_подогреть вещества _ охладить реагирующие вещества _ повысить давление _ уменьшить давление",
            "как замедлить эндотермическую реакцию?_охладить реагирующие вещества_нагреть реагирующие вещества_повысить давление в системе_понизить давление в системе",
            "окислитель в реакции:_принимает электроны_отдает электроны_восстанавливается до нейтрального атома или молекулы_верного ответа нет",
            "восстановитель в реакции:_отдает электроны_принимает электроны_восстанавливает свои электронные оболочки _ восстанавливается до нейтрального атома или молекулы_верного ответа нет",
            "в реакции сера изменила степень окисления c S"
            + superscript("-2") + " до S" + superscript("+4")
            + ", значит_сера отдала 6 электронов _ сера приняла 6 электронов _ сера отдала 2 электрона _ сера приняла 2 электрона _ сера отдала 4 электрона _ сера приняла 4 электрона",
            "в реакции азот поменял степень окисления с +5 до -1, значит _ азот принял 6 электронов _ азот отдал 1 электрон _ азот отдал 6 электронов _ азот принял 1 электрон _ азот принял 5 электронов _ азот отдал 5 электронов",
            "в реакции натрий изменил степень окисления с +1 до 0, значит _ натрий принял 1 электрон и является окислителем _ натрий принял 1 электрон и является восстановителем _ натрий отдал 1 электрон и является восстановителем _ натрий отдал 1 электрон и является окислителем",
            "в реакции 2CO+O<sub><small>2</small></sub>=2CO<sub><small>2</small></sub>_углерод восстановитель, он отдает 2 электрона _ углерод окислитель, он отдает 2 электрона _ углерод восстановитель, он принимает 2 электрона _ углерод окислитель, он принимает 2 электрона _ углерод восстановитель, он отдает 4 электрона _ углерод окислитель, он отдает 4 электрона ",
            "при термическом разложении воды водород является _ окислителем (принимает электрон) _ восстановителем (принимает электрон) _ окислителем (отдает электрон) _ восстановителем (отдает электрон)"};
}
