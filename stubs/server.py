#!/usr/bin/env python3
"""Stand-in for the app's server: the GET calls under /ENP/, kept in memory per device id.

It listens on 127.0.0.1:80 (run it as root); stubs/hosts points the app's three hosts here.
m2's message is read at each call from message.txt beside this file: none when it is empty or absent.
"""
import datetime
import hashlib
import json
import os
import random
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import unquote, unquote_plus

MESSAGE = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'message.txt')
EMPTY_USER = dict(userid='', fullname='', birthyear='0', sex='0', country='--', elevel='0', goal='0', userdesc='')
ALL_PARTNERS = dict(ptype='0', psex='0', pafrom='1', pato='100', pelevel='111111', pgoal='1111', msg='')
ARGS = {'m2': 1, 'p1': 0, 'p2': 7, 'p3': 1, 'p4': 6, 's4': 0, 's2': 1}  # each call's values after {enc}/{id}
devices = {}  # device id -> {'user': ..., 'contacts': [(type, value)], 'partner': ...}


def text(value):
    """What the app URL-encoded, with its single quotes doubled for SQL, as typed."""
    return unquote_plus(value).replace("''", "'").strip()


def device(id):
    if id not in devices:
        devices[id] = {'user': dict(EMPTY_USER, userid=str(len(devices) + 1)), 'contacts': [], 'partner': dict(ALL_PARTNERS)}
    return devices[id]


def age_of(user):
    return str(datetime.date.today().year - int(user['birthyear'])) if user['birthyear'] != '0' else '--'


def user_out(d):
    return dict(d['user'], age=age_of(d['user']), msg=','.join(t for t, _ in d['contacts']))


def contacts_out(d):
    return [{'contacttype': t, 'contactdesc': v} for t, v in d['contacts']]


def ticked(flags, index):
    return index != '0' and flags[int(index) - 1:int(index)] == '1'


def matches(partner, d):
    """Whether a profile fits these preferences: all, or sex, age, level and goal as customized."""
    if partner['ptype'] != '1':
        return True
    user = d['user']
    age = age_of(user)
    return ((partner['psex'] in ('0', user['sex']))
            and age != '--' and int(partner['pafrom']) <= int(age) <= int(partner['pato'])
            and ticked(partner['pelevel'], user['elevel']) and ticked(partner['pgoal'], user['goal']))


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        parts = [unquote(p) for p in self.path.split('?')[0].split('/')]
        if len(parts) < 5 or parts[1] != 'ENP' or ARGS.get(parts[2]) != len(parts) - 5:
            return self.answer(404, {'msg': 'no such call'})
        call, enc, id = parts[2:5]
        if enc != hashlib.md5(id.encode()).hexdigest():
            return self.answer(403, {'msg': 'unknown device'})
        try:
            self.answer(200, getattr(self, call)(id, *parts[5:]))
        except (ValueError, IndexError):
            self.answer(400, {'msg': 'bad value'})

    def m2(self, id, version):
        try:
            with open(MESSAGE, encoding='utf-8') as f:
                return {'msg': f.read().strip()}
        except OSError:
            return {'msg': ''}

    def p1(self, id):
        return user_out(devices[id]) if id in devices else dict(EMPTY_USER, age='--', msg='')

    def p2(self, id, nick, birthyear, sex, level, country, goal, desc):
        d = device(id)
        d['user'].update(fullname=text(nick), birthyear=str(int(birthyear)), sex=str(int(sex)), elevel=str(int(level)),
                         country=country, goal=str(int(goal)), userdesc=text(desc))
        return contacts_out(d)

    def p3(self, id, contacts):
        d = device(id)
        pairs = ((t.strip(), text(v)) for t, _, v in (pair.partition('=') for pair in contacts.split('&')))
        d['contacts'] = [(t, v) for t, v in pairs if t and v]
        return d['partner']

    def p4(self, id, ptype, psex, pfrom, pto, plevel, pgoal):
        device(id)['partner'].update(ptype=ptype, psex=str(int(psex)), pafrom=str(int(pfrom)), pato=str(int(pto)),
                                     pelevel=plevel, pgoal=pgoal)
        return {'msg': ''}

    def s4(self, id):
        partner = devices[id]['partner'] if id in devices else ALL_PARTNERS
        found = [user_out(d) for other, d in devices.items() if other != id and matches(partner, d)]
        random.shuffle(found)
        return found[:20]

    def s2(self, id, userid):
        return next((contacts_out(d) for d in devices.values() if d['user']['userid'] == userid), [])

    def answer(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', 80), Handler).serve_forever()
